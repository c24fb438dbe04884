// Stand-in for Firebase Realtime Database (not served by any registry here, and its server can't
// be had): one in-memory tree per process. Writes apply at once; listeners are called on the main
// thread afterwards, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Inner maps are never changed once in the tree: a write copies the maps along its path, so a
    // snapshot can keep the node it was given.
    private Object root;
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>()).child(path);
    }

    Object get(List<String> path) {
        return at(root, path);
    }

    /** The value below node at path, or null. */
    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void set(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Map.Entry<ValueEventListener, List<String>> listener : listeners.entrySet()) {
            List<String> at = listener.getValue();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                post(listener.getKey(), at);
            }
        }
    }

    void listen(List<String> path, ValueEventListener listener) {
        listeners.put(listener, path);
    }

    void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    void post(final ValueEventListener listener, List<String> path) {
        final DataSnapshot snapshot = new DataSnapshot(get(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }
}
