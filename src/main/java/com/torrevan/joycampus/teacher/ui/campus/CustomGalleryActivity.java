/*
 * Lets the user pick JPEG and PNG images from the device media store in a grid and hands their
 * file paths back. onCreate reads the intent extras, binds views through ButterKnife and calls
 * initGallery, which sets up the grid, loads the images on a worker thread and posts them to the
 * adapter. In the multiple-pick action a tap toggles selection while keeping held plus selected
 * images within maxPhotoNum. The right top-bar button returns the paths as the result or, when
 * opened from PhotoAlbumDetailActivity, forwards them with the album extras to
 * PhotoAlbumPublishActivity.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.adapter.GalleryAdapterPickImage;
import com.torrevan.joycampus.teacher.ui.manager.MGeneralActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择本地相册图片
 */
public class CustomGalleryActivity extends MGeneralActivity {
    /**
     * The intent action; onCreate finishes when it is null, and only the multiple-pick action
     * enables tap selection.
     */
    String action;
    @InjectView(R.id.gridGallery)
    GridView gridGallery;
    @InjectView(R.id.imgNoMedia)
    ImageView imgNoMedia;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    private Button rightBtn;
    /**
     * Replaced by the max_photo_num extra in onCreate, which also defaults to 3.
     */
    private int maxPhotoNum = 3;

    GalleryAdapterPickImage mAdapter;
    Handler handler;
    File mCameraCacheFile;
    String imageName;
    /**
     * The number of images the caller already holds. It counts toward maxPhotoNum.
     */
    int beforeImageCount = 0;
    /**
     * Held images plus current selections; compared against maxPhotoNum in the click handler and
     * shown on the right button.
     */
    int currentImageCount = 0;
    /**
     * These three are set only when opened from PhotoAlbumDetailActivity and are passed on to
     * PhotoAlbumPublishActivity.
     */
    String classId = null;
    String albumId = null;
    String albumName = null;

    final void checkImageStatus() {
        // Called after the loaded photos are added, so the placeholder shows only when the query
        // found nothing.
        imgNoMedia.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from the worker thread in initGallery, so the media query stays off the main thread.
     */
    final ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

        try {
            // Only the path column is read per row; _ID serves as the sort order.
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            final String WHERE_STATEMENT = android.provider.MediaStore.Images.ImageColumns.MIME_TYPE
                    + "=? or "
                    + android.provider.MediaStore.Images.ImageColumns.MIME_TYPE
                    + "=?";
            // Rows are matched on MIME type, so formats other than JPEG and PNG are left out.
            final String[] whereArgs = {"image/jpeg", "image/png"};
            final Cursor imagecursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    WHERE_STATEMENT, whereArgs,
                    MediaStore.Images.Media._ID);

            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    final CustomGallery item = new CustomGallery();
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    File file = new File(item.sdcardPath);
                    // Rows whose file is no longer on disk are skipped, so the grid offers only
                    // existing paths.
                    if (file.exists()) {
                        galleryList.add(item);
                    }
                }
            }
            if (imagecursor != null) {
                imagecursor.close();
            }
        } catch (final Exception e) {
            // After a failure the images gathered so far are still returned.
            e.printStackTrace();
        }

        // The query sorts by ascending _ID; reversing puts the highest ids first, e.g. ids 5, 9,
        // 12 show as 12, 9, 5.
        Collections.reverse(galleryList);

        return galleryList;
    }

    private void goBack() {
        // Back returns RESULT_OK with an empty path array rather than cancelling, so the caller
        // sees an empty selection.
        Intent data = new Intent().putExtra("all_path", new String[]{});
        setResult(RESULT_OK, data);
        finish();
    }

    private void initGallery() {
        handler = new Handler();
        gridGallery.setFastScrollEnabled(true);
        mAdapter = new GalleryAdapterPickImage(getApplicationContext());
        // ImageLoader pauses loading while the grid scrolls and while it flings, and resumes when
        // it stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridGallery.setOnScrollListener(listener);
        gridGallery.setSelector(R.drawable.listview_press_no_style);
        // action is non-null here because onCreate returns before initGallery when it is null;
        // without the multiple-pick action no click listener is set and taps do nothing.
        if (action.equalsIgnoreCase("joycampus.teacher.ACTION_MULTIPLE_PICK")) {
            gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private void changeSelectImage(View v, int position) {
                    mAdapter.changeSelection(v, position);
                    // Recomputed from the adapter's selection rather than incremented, so a
                    // deselection lowers it too.
                    currentImageCount = mAdapter.getSelected().size() + beforeImageCount;
                    rightBtn.setText("完成(" + currentImageCount + "/" + maxPhotoNum + ")");
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // When the caller already holds maxPhotoNum images, every tap is ignored.
                    if (beforeImageCount < maxPhotoNum) {
                        // With maxPhotoNum 3 and 1 held, two selections bring the count to 3, so
                        // the else branch runs; a tap on a selected image then reaches
                        // changeSelectImage and the count drops back to 2.
                        if (currentImageCount < maxPhotoNum) {
                            changeSelectImage(v, position);
                        } else {
                            // at the limit only an already selected image may be toggled (deselected)
                            for (CustomGallery cg : mAdapter.getSelected()) {
                                // A selected image matches the tapped cell when its imageIndex
                                // equals the grid position.
                                if (cg.imageIndex != position) {
                                    continue;
                                } else {
                                    changeSelectImage(v, position);
                                    break;
                                }
                            }

                        }
                    }
                }
            });
            mAdapter.setMultiplePick(true);
        }
        gridGallery.setAdapter(mAdapter);
        // Starts at the number already held, before anything is selected.
        rightBtn.setText("完成(" + beforeImageCount + "/" + maxPhotoNum + ")");
        new Thread() {
            @Override
            public void run() {
                // The media query runs on this thread; handler was created on the main thread in
                // initGallery, so the adapter update runs on the main thread.
                final ArrayList<CustomGallery> photos = getGalleryPhotos();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addAll(photos);
                        checkImageStatus();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android rejects requestWindowFeature once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        // Needs the content view set first so the ids in the gallery layout can be found.
        ButterKnife.inject(this);
        Intent receive = getIntent();
        action = receive.getAction();
        beforeImageCount = getIntent().getIntExtra("currentImageCount", 0);
        currentImageCount = beforeImageCount;
        maxPhotoNum = getIntent().getIntExtra("max_photo_num", 3);

        final String from_whitch_activity = getIntent().getStringExtra("from_whitch_activity");
        // Only when opened from the album detail screen is a class id read and required; album id
        // and name are kept for forwarding.
        if (!TextUtils.isEmpty(from_whitch_activity) && from_whitch_activity.equals(PhotoAlbumDetailActivity.class.getSimpleName())) {
            classId = receive.getStringExtra("classId");
            if (TextUtils.isEmpty(classId)) {
                T.showShort(ctx, "程序异常");
                finish();
            }
            albumId = receive.getStringExtra("albumId");
            albumName = receive.getStringExtra("albumName");
        }

        // Checked before any listener is set and before initGallery, which calls equalsIgnoreCase
        // on the action.
        if (action == null) {
            finish();
            return;
        }
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                goBack();
            }

            @Override
            public void rightClick() {
                ArrayList<CustomGallery> selected = mAdapter.getSelected();

                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++) {
                    allPath[i] = selected.get(i).sdcardPath;
                }
                if (!TextUtils.isEmpty(from_whitch_activity) && from_whitch_activity.equals(PhotoAlbumDetailActivity.class.getSimpleName())) {
                    // With nothing selected nothing is forwarded and the activity just finishes;
                    // this branch sets no result for the caller.
                    if (allPath.length > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("all_path", allPath);
                        intent.putExtra("classId", classId);
                        intent.putExtra("albumId", albumId);
                        intent.putExtra("albumName", albumName);
                        Jump.toActivity(mActivity, intent, PhotoAlbumPublishActivity.class);
                    }
                    finish();
                } else {
                    // Otherwise the selected paths go back as the all_path extra, which may be an
                    // empty array.
                    Intent data = new Intent().putExtra("all_path", allPath);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Fetched before initGallery because initGallery writes its text and the click handler
        // updates it.
        rightBtn = topBarView.getRightBtn();
        initGallery();
    }
}
