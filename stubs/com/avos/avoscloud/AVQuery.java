// Local stand-in for the LeanCloud SDK's AVQuery: conditions, order, paging, include and "or",
// evaluated over the class's JSON file in the store (see Store).
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVQuery<T extends AVObject> {
    private final String className;
    /** key -> operator ("$eq", "$ne", "$gt", "$in") -> operand; whereEqualTo replaces the key's conditions. */
    private final Map<String, Map<String, Object>> where = new LinkedHashMap<>();
    private List<AVQuery<T>> or;
    private final Set<String> includes = new LinkedHashSet<>();
    private int limit = -1;
    private int skip;
    private String order;
    private boolean descending;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    /** Matches what any of the queries matches; they must all be on one class. */
    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        String className = queries.get(0).className;
        for (AVQuery<T> q : queries) {
            if (!className.equals(q.className)) {
                throw new IllegalArgumentException("All queries must be for the same class");
            }
        }
        AVQuery<T> query = new AVQuery<>(className);
        query.or = new ArrayList<>(queries);
        return query;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("$eq", value);
        where.put(key, condition);
        return this;
    }

    private AVQuery<T> add(String key, String operator, Object value) {
        Map<String, Object> condition = where.get(key);
        if (condition == null || condition.containsKey("$eq")) {
            where.put(key, condition = new HashMap<>());
        }
        condition.put(operator, value);
        return this;
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        return add(key, "$ne", value);
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        return add(key, "$gt", value);
    }

    public AVQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
        return add(key, "$in", new ArrayList<Object>(values));
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        // Any limit is honoured here, while the server caps a page at 1000 objects.
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        order = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order = key;
        descending = true;
        return this;
    }

    /** As on the server, a field holding an array matches when one of its elements does. */
    private static boolean has(Object field, Object value) {
        if (Store.same(field, value)) {
            return true;
        }
        if (field instanceof List) {
            for (Object e : (List<?>) field) {
                if (Store.same(e, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(AVObject o) {
        for (Map.Entry<String, Map<String, Object>> c : where.entrySet()) {
            Object field = o.value(c.getKey());
            for (Map.Entry<String, Object> op : c.getValue().entrySet()) {
                Object value = op.getValue();
                switch (op.getKey()) {
                    case "$eq":
                        if (!has(field, value)) {
                            return false;
                        }
                        break;
                    case "$ne":
                        if (has(field, value)) {
                            return false;
                        }
                        break;
                    case "$gt":
                        Integer cmp = field == null || value == null ? null : Store.compare(field, value);
                        if (cmp == null || cmp <= 0) {
                            return false;
                        }
                        break;
                    default: // $in
                        boolean any = false;
                        for (Object v : (List<?>) value) {
                            any |= has(field, v);
                        }
                        if (!any) {
                            return false;
                        }
                }
            }
        }
        if (or != null) {
            for (AVQuery<T> q : or) {
                if (q.matches(o)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Every matching object, in the requested order (missing values first when ascending). */
    @SuppressWarnings("unchecked")
    private List<T> matching() throws AVException {
        List<T> result = new ArrayList<>();
        for (Object row : Store.rows(className)) {
            AVObject o = AVObject.create(className);
            o.fill((Map<?, ?>) row);
            if (matches(o)) {
                result.add((T) o);
            }
        }
        if (order != null) {
            result.sort((a, b) -> {
                Object x = a.value(order), y = b.value(order);
                Integer cmp = x == null || y == null ? Integer.valueOf(x == null ? (y == null ? 0 : -1) : 1) : Store.compare(x, y);
                return cmp == null ? 0 : descending ? -cmp : cmp;
            });
        }
        return result;
    }

    private List<T> page(int limit) throws AVException {
        List<T> all = matching();
        List<T> page = new ArrayList<>(all.subList(Math.min(skip, all.size()), Math.min(skip + limit, all.size())));
        for (T o : page) {
            for (String key : includes) {
                o.include(key);
            }
        }
        return page;
    }

    /** The server's default page size is 100. */
    public List<T> find() throws AVException {
        return page(limit < 0 ? 100 : limit);
    }

    public void findInBackground(FindCallback<T> callback) {
        Store.inBackground(this::find, (r, e) -> callback.done(r, e));
    }

    /** The first match, or null when nothing matches. */
    public T getFirst() throws AVException {
        List<T> list = page(1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The object with this id that also meets the query's conditions. */
    public T get(String objectId) throws AVException {
        for (T o : matching()) {
            if (objectId != null && objectId.equals(o.getObjectId())) {
                for (String key : includes) {
                    o.include(key);
                }
                return o;
            }
        }
        throw Store.error(101, "Object not found.");
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        Store.inBackground(() -> get(objectId), (r, e) -> callback.done(r, e));
    }

    public int count() throws AVException {
        return matching().size();
    }

    public void deleteAll() throws AVException {
        AVObject.deleteAll(find());
    }
}
