// Stand-in for Firebase Realtime Database's reference (not served by any registry here): a path
// in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Keys are not checked here, whereas Firebase throws a DatabaseException for a path holding
     * '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(keys(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** The keys of a path string, split by "/", empty ones left out. */
    static List<String> keys(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * This stub returns nothing, while Firebase returns a Task<Void> that completes when the write
     * is done.
     */
    public void setValue(Object value) {
        database.set(path, toTree(value));
    }

    public void removeValue() {
        setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.post(listener, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        database.post(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    /** Strings, numbers and booleans are kept; a map or a bean becomes a map without nulls. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfSet(map, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else {
            // Only get-prefixed getters are read here, whereas Firebase also maps is-prefixed
            // boolean getters and public fields.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                        && getter.getDeclaringClass() != Object.class) {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    try {
                        putIfSet(map, property, toTree(getter.invoke(value)));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Can't read " + property, e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
