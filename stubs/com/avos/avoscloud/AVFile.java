// Local stand-in for the LeanCloud SDK's AVFile: save() copies the bytes into the store's files/
// folder, records the file in _File.json and gives it a file:// URL.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

public class AVFile {
    private final String name;
    private byte[] bytes;
    private String url;
    private String objectId;

    private AVFile(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    /** A file as stored in a field: {"__type":"File","objectId":...,"name":...,"url":...}. */
    AVFile(Map<?, ?> json) {
        name = (String) json.get("name");
        url = (String) json.get("url");
        objectId = (String) json.get("objectId");
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject(true);
        json.put("__type", "File");
        if (objectId != null) {
            json.put("objectId", objectId);
        }
        if (name != null) {
            json.put("name", name);
        }
        json.put("url", url);
        return json;
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException, IOException {
        return new AVFile(name, read(new File(absoluteLocalFilePath)));
    }

    public static AVFile withFile(String name, File file) throws FileNotFoundException {
        try {
            return new AVFile(name, read(file));
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Uploads once: the bytes go to files/<objectId>/<name> in the store. */
    public void save() throws AVException {
        if (objectId != null) {
            return;
        }
        synchronized (Store.class) {
            String id = Store.newId();
            File folder = new File(new File(Store.dir(), "files"), id);
            File target = new File(folder, name == null || name.isEmpty() ? id : name.replace('/', '_'));
            try {
                folder.mkdirs();
                Files.write(target.toPath(), bytes);
            } catch (IOException e) {
                throw Store.error(1, "cannot write " + target + ": " + e);
            }
            String now = Store.iso(new Date());
            JSONObject row = new JSONObject(true);
            row.put("objectId", id);
            row.put("name", name);
            row.put("url", "file://" + target.getAbsolutePath());
            JSONObject meta = new JSONObject(true);
            meta.put("size", bytes.length);
            row.put("metaData", meta);
            row.put("createdAt", now);
            row.put("updatedAt", now);
            JSONArray rows = Store.rows("_File");
            rows.add(row);
            Store.write("_File", rows);
            objectId = id;
            url = row.getString("url");
            bytes = null;
        }
    }

    public String getUrl() {
        return url;
    }

    /** The store keeps no resized copies: the thumbnail is the file itself. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        return url;
    }

    /**
     * quality and format are ignored as well; the SDK puts them into the thumbnail URL it builds.
     */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height, int quality, String format) {
        return url;
    }

    /** Removes the file's record from _File.json and its bytes from the store. */
    public void deleteInBackground() {
        Store.inBackground(() -> {
            synchronized (Store.class) {
                JSONArray rows = Store.rows("_File");
                JSONObject row = Store.find(rows, "objectId", objectId);
                if (row != null) {
                    rows.remove(row);
                    Store.write("_File", rows);
                    String u = row.getString("url");
                    File f = new File(String.valueOf(u).replaceFirst("^file://", "")).getAbsoluteFile();
                    // Only bytes this store holds are removed.
                    if (f.getPath().startsWith(new File(Store.dir(), "files").getAbsolutePath() + File.separator)) {
                        f.delete();
                        f.getParentFile().delete();
                    }
                }
            }
            return null;
        }, null);
    }
}
