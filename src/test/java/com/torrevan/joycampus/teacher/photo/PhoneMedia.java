/*
 * Serves as the MediaStore content provider under Robolectric, so the app's picture lists and
 * saves stay inside the test. install writes the named image files into the cache directory,
 * clears both static lists and registers the class under the media authority. After that, query
 * lists every file in images, and each insert gets its own fresh cache file. The lists are static,
 * so each test calls install first to drop entries left from earlier tests.
 */
package com.torrevan.joycampus.teacher.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The phone's picture store in tests: lists the images given to it and keeps what the app saves into it. */
public class PhoneMedia extends ContentProvider {
    /**
     * Files that query reports, in order; the file at index i is given id i + 1.
     */
    static final List<File> images = new ArrayList<>();
    /**
     * One file per insert call, in call order; the returned uri ends in the list size after
     * adding, so tests count saves by the size of this list.
     */
    static final List<File> saved = new ArrayList<>();

    /** Registers the store with the given images (files made with some bytes). */
    static void install(String... names) throws Exception {
        images.clear();
        saved.clear();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(Png.BYTES);
            }
            images.add(f);
        }
        // Registration comes after the files are written, so the first query already sees them;
        // with no names the store lists nothing.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The uri, projection, selection and sort are ignored: every query returns all images as
        // rows of absolute path and 1-based id.
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
        for (int i = 0; i < images.size(); i++) {
            c.addRow(new Object[]{images.get(i).getAbsolutePath(), i + 1});
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The name uses the count before adding, so the first save goes to saved0.jpg and returns
        // an item uri ending in 1.
        File f = new File(getContext().getCacheDir(), "saved" + saved.size() + ".jpg");
        saved.add(f);
        Uri item = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(saved.size()));
        // the saved bytes go to a file of the test (a real provider would hand out a file descriptor)
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return item;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }
}
