// Local stand-in for the LeanCloud SDK: the folder of JSON files that plays the server's part, and
// the thread pool behind the *InBackground calls.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One JSON file per class (a JSON array of objects) in the store folder. All access locks on Store.class. */
final class Store {
    static volatile File initDir;
    static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "leancloud-background");
        t.setDaemon(true);
        return t;
    });

    private Store() {
    }

    /** The system property leancloud.dir, else the folder set by AVOSCloud.initialize; null before both. */
    static File dirOrNull() {
        String p = System.getProperty("leancloud.dir");
        return p != null && !p.isEmpty() ? new File(p) : initDir;
    }

    static File dir() throws AVException {
        File d = dirOrNull();
        if (d == null) {
            throw error(1, "AVOSCloud.initialize has not been called");
        }
        d.mkdirs();
        return d;
    }

    /** An error as the server sends it: the message is the response body. */
    static AVException error(int code, String text) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("error", text);
        return new AVException(code, body.toJSONString());
    }

    static synchronized Object readJson(String fileName) throws AVException {
        File f = new File(dir(), fileName);
        if (!f.exists()) {
            return null;
        }
        try {
            return JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException | RuntimeException e) {
            throw error(1, "cannot read " + f + ": " + e);
        }
    }

    static synchronized void writeJson(String fileName, Object json) throws AVException {
        File f = new File(dir(), fileName);
        try {
            Files.write(f.toPath(), JSON.toJSONString(json, SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw error(1, "cannot write " + f + ": " + e);
        }
    }

    /**
     * In this stub a class's rows are read from a JSON file in a local folder, and a missing file
     * counts as an empty class; the LeanCloud SDK instead fetches objects from the LeanCloud
     * server over the network.
     */
    static synchronized JSONArray rows(String className) throws AVException {
        Object o = readJson(className + ".json");
        if (o != null && !(o instanceof JSONArray)) {
            throw error(1, className + ".json does not hold a JSON array");
        }
        return o == null ? new JSONArray() : (JSONArray) o;
    }

    static synchronized void write(String className, JSONArray rows) throws AVException {
        writeJson(className + ".json", rows);
    }

    static JSONObject find(JSONArray rows, String key, Object value) {
        for (Object r : rows) {
            if (r instanceof JSONObject && value != null && value.equals(((JSONObject) r).get(key))) {
                return (JSONObject) r;
            }
        }
        return null;
    }

    /**
     * In this stub each object id is made on the device from 12 random bytes written as 24 hex
     * characters; with the LeanCloud SDK, the server assigns the objectId when the object is first
     * saved.
     */
    static String newId() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String iso(Date d) {
        return ISO.format(d.toInstant());
    }

    /** An ISO string, a {"__type":"Date","iso":...} object or milliseconds. */
    static Date date(Object v) {
        if (v instanceof Map) {
            v = ((Map<?, ?>) v).get("iso");
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        return v instanceof String ? Date.from(Instant.parse((String) v)) : null;
    }

    /** Stored JSON to the values the SDK hands out: Date, AVFile, AVObject, HashMap, ArrayList. */
    static Object decode(Object v) {
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            Object type = m.get("__type");
            if ("Date".equals(type)) {
                return date(m);
            } else if ("File".equals(type)) {
                return new AVFile(m);
            } else if ("Pointer".equals(type) || "Object".equals(type)) {
                AVObject o = AVObject.create((String) m.get("className"));
                o.fill(m);
                return o;
            }
            HashMap<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                out.put(String.valueOf(e.getKey()), decode(e.getValue()));
            }
            return out;
        } else if (v instanceof Collection) {
            ArrayList<Object> out = new ArrayList<>();
            for (Object x : (Collection<?>) v) {
                out.add(decode(x));
            }
            return out;
        }
        return v instanceof BigDecimal ? (Object) ((BigDecimal) v).doubleValue() : v;
    }

    /** A value to its stored JSON shape; unsaved files are saved first, as the SDK does. */
    static Object encode(Object v) throws AVException {
        if (v instanceof Date) {
            JSONObject d = new JSONObject(true);
            d.put("__type", "Date");
            d.put("iso", iso((Date) v));
            return d;
        } else if (v instanceof AVFile) {
            ((AVFile) v).save();
            return ((AVFile) v).toJson();
        } else if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            if (o.getObjectId() == null) {
                o.save();
            }
            JSONObject p = new JSONObject(true);
            p.put("__type", "Pointer");
            p.put("className", o.className);
            p.put("objectId", o.getObjectId());
            return p;
        } else if (v instanceof Map) {
            JSONObject m = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return m;
        } else if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object x : (Collection<?>) v) {
                a.add(encode(x));
            }
            return a;
        }
        return v;
    }

    /** The form values are compared in: numbers as double, dates as milliseconds, objects and files by id. */
    private static Object key(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        } else if (v instanceof Date) {
            return ((Date) v).getTime();
        } else if (v instanceof AVObject) {
            return "Pointer/" + ((AVObject) v).className + "/" + ((AVObject) v).getObjectId();
        } else if (v instanceof AVFile) {
            return "File/" + ((AVFile) v).toJson().get("objectId") + "/" + ((AVFile) v).getUrl();
        }
        return v;
    }

    static boolean same(Object a, Object b) {
        return Objects.equals(key(a), key(b));
    }

    /** Order of two values of the same kind; null when they can't be ordered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Integer compare(Object a, Object b) {
        Object ka = key(a), kb = key(b);
        if (ka instanceof Comparable && kb != null && ka.getClass() == kb.getClass()) {
            return ((Comparable) ka).compareTo(kb);
        }
        return null;
    }

    interface Work<T> {
        T run() throws AVException;
    }

    interface Done<T> {
        void done(T result, AVException e);
    }

    /** Runs the work on the pool and reports on the main thread. */
    static <T> void inBackground(Work<T> work, Done<T> done) {
        POOL.execute(() -> {
            T result = null;
            AVException error = null;
            try {
                result = work.run();
            } catch (AVException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new AVException(999, e.toString());
            }
            if (done != null) {
                final T r = result;
                final AVException e = error;
                new Handler(Looper.getMainLooper()).post(() -> done.done(r, e));
            }
        });
    }
}
