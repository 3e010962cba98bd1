// Local stand-in for the LeanCloud SDK's AVObject: a row of a class, read from and written to the
// JSON store (see Store).
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {
    final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    private final Set<String> dirty = new LinkedHashSet<>();

    public AVObject(String className) {
        this.className = className;
    }

    static AVObject create(String className) {
        return "_User".equals(className) ? new AVUser() : new AVObject(className);
    }

    /** Takes the fields of a stored row (or of a pointer / included object). */
    void fill(Map<?, ?> row) {
        for (Map.Entry<?, ?> e : row.entrySet()) {
            String k = String.valueOf(e.getKey());
            if (k.equals("objectId")) {
                objectId = (String) e.getValue();
            } else if (k.equals("createdAt")) {
                createdAt = Store.date(e.getValue());
            } else if (k.equals("updatedAt")) {
                updatedAt = Store.date(e.getValue());
            } else if (!k.equals("__type") && !k.equals("className") && !(k.equals("password") && this instanceof AVUser)) {
                data.put(k, Store.decode(e.getValue()));
            }
        }
    }

    /** The row as stored (password aside). */
    JSONObject toRow() throws AVException {
        JSONObject row = new JSONObject(true);
        row.put("objectId", objectId);
        row.put("createdAt", createdAt == null ? null : Store.iso(createdAt));
        row.put("updatedAt", updatedAt == null ? null : Store.iso(updatedAt));
        for (Map.Entry<String, Object> e : data.entrySet()) {
            row.put(e.getKey(), Store.encode(e.getValue()));
        }
        return row;
    }

    /** The value a query condition or order looks at. */
    Object value(String key) {
        switch (key) {
            case "objectId":
                return objectId;
            case "createdAt":
                return createdAt;
            case "updatedAt":
                return updatedAt;
            default:
                return data.get(key);
        }
    }

    /** Replaces a pointer (or a list of them) under key with the objects it points to. */
    void include(String key) throws AVException {
        Object v = data.get(key);
        for (Object o : v instanceof List ? (List<?>) v : Arrays.asList(v)) {
            if (o instanceof AVObject && ((AVObject) o).objectId != null) {
                AVObject p = (AVObject) o;
                JSONObject row = Store.find(Store.rows(p.className), "objectId", p.objectId);
                if (row != null) {
                    p.fill(row);
                }
            }
        }
    }

    public void put(String key, Object value) {
        if (value instanceof Object[]) {
            value = new ArrayList<>(Arrays.asList((Object[]) value));
        } else if (value instanceof Collection) {
            value = new ArrayList<>((Collection<?>) value);
        }
        data.put(key, value);
        dirty.add(key);
    }

    public void addAll(String key, Collection<?> objects) {
        // The merged list is written as a whole. The SDK instead sends an add operation for the
        // server to apply, so here another copy of the object saving the same key overwrites these
        // additions.
        List<Object> list = new ArrayList<>();
        if (data.get(key) instanceof List) {
            list.addAll((List<?>) data.get(key));
        }
        list.addAll(objects);
        put(key, list);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public Number getNumber(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public int getInt(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.intValue();
    }

    public long getLong(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.longValue();
    }

    public boolean getBoolean(String key) {
        Object v = data.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object v = data.get(key);
        return v instanceof List ? (List<T>) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVFile> T getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (T) v : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /** Creates the row, or writes the changed fields into the stored one. */
    public void save() throws AVException {
        synchronized (Store.class) {
            Map<String, Object> changed = new LinkedHashMap<>();
            for (String k : dirty) {
                changed.put(k, Store.encode(data.get(k)));
            }
            JSONArray rows = Store.rows(className);
            Date now = new Date();
            JSONObject row;
            if (objectId == null) {
                row = new JSONObject(true);
                row.put("objectId", Store.newId());
                row.put("createdAt", Store.iso(now));
                rows.add(row);
            } else {
                row = Store.find(rows, "objectId", objectId);
                if (row == null) {
                    throw Store.error(101, "Object not found.");
                }
            }
            row.putAll(changed);
            row.put("updatedAt", Store.iso(now));
            Store.write(className, rows);
            objectId = row.getString("objectId");
            createdAt = Store.date(row.get("createdAt"));
            updatedAt = now;
            dirty.clear();
        }
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        Store.inBackground(() -> {
            save();
            return null;
        }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public void delete() throws AVException {
        synchronized (Store.class) {
            JSONArray rows = Store.rows(className);
            if (rows.remove(Store.find(rows, "objectId", objectId))) {
                Store.write(className, rows);
            }
        }
    }

    public void deleteInBackground() {
        deleteInBackground(null);
    }

    public void deleteInBackground(DeleteCallback callback) {
        Store.inBackground(() -> {
            delete();
            return null;
        }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public static void deleteAll(Collection<? extends AVObject> objects) throws AVException {
        // Deletes one object at a time, not in the single batch request the SDK sends, so an error
        // stops after the earlier ones are gone.
        for (AVObject o : objects) {
            o.delete();
        }
    }
}
