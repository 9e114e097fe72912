/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of the value at one
 * path of the in-memory database (FirebaseDatabase), taken when the read or change happened.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    /** A leaf (String, Long, Double, Boolean), a sorted map of nodes, or null for nothing. */
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The snapshot at a path under this one; the path may hold several keys joined with '/'. */
    public DataSnapshot child(String path) {
        String[] keys = FirebaseDatabase.segments(path);
        return new DataSnapshot(keys.length == 0 ? key : keys[keys.length - 1], FirebaseDatabase.get(node, path));
    }

    public boolean exists() {
        return node != null;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** The last key of the path, null for the root. */
    public String getKey() {
        return key;
    }

    /** A HashMap for a node with children, else String, Long, Double, Boolean or null. */
    public Object getValue() {
        return plain(node);
    }

    /**
     * The value as String, Boolean, Long, Integer, Double, Float, Map, or an app model class
     * (public no-argument constructor; each child set through its setter or public field).
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(node, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null || type == Object.class) {
            return plain(node);
        }
        if (type == String.class && node instanceof String
                || (type == Boolean.class || type == boolean.class) && node instanceof Boolean) {
            return node;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            if (type == Long.class || type == long.class) {
                return number.longValue();
            } else if (type == Integer.class || type == int.class) {
                return number.intValue();
            } else if (type == Double.class || type == double.class) {
                return number.doubleValue();
            } else if (type == Float.class || type == float.class) {
                return number.floatValue();
            }
        }
        if (node instanceof Map) {
            return type.isAssignableFrom(HashMap.class) ? plain(node) : toModel((Map<?, ?>) node, type);
        }
        throw new IllegalArgumentException("Failed to convert value of type " + node.getClass().getName()
                + " to " + type.getName());
    }

    /** Keys with no setter or public field of their name are left out, as the real one does. */
    private static Object toModel(Map<?, ?> node, Class<?> type) {
        try {
            Object model = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                String name = (String) entry.getKey();
                Method setter = findSetter(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    setter.invoke(model, convert(entry.getValue(), setter.getParameterTypes()[0]));
                } else {
                    try {
                        Field field = type.getField(name);
                        field.set(model, convert(entry.getValue(), field.getType()));
                    } catch (NoSuchFieldException e) {
                        // no such property in the model
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }
}
