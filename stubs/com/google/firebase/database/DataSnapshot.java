// Stand-in for Firebase Realtime Database's snapshot (not served by any registry here): the value
// at a path when the event was made. The tree's maps are never changed, so it is a copy.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    private Map<String, Object> map() {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Object child : map().values()) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }

    public long getChildrenCount() {
        return map().size();
    }

    /** Whether a value is stored at path, which may name several levels split by "/". */
    public boolean hasChild(String path) {
        return FirebaseDatabase.at(value, DatabaseReference.keys(path)) != null;
    }

    public Object getValue() {
        return value;
    }

    /** Builds a bean through its public no-argument constructor and its setters. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Method setter : valueType.getMethods()) {
                String name = setter.getName();
                if (name.startsWith("set") && name.length() > 3 && setter.getParameterTypes().length == 1) {
                    Object property = map().get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                    if (property != null) {
                        setter.invoke(bean, property);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + valueType.getName(), e);
        }
    }
}
