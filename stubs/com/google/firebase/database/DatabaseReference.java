/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory database
 * (FirebaseDatabase) that can be written. Values are stored as the real database stores them:
 * maps and the app's model objects (public getX/isX getters and public fields) become nodes,
 * integral numbers become Long, other numbers Double, and null or an empty map deletes.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    /** Characters of push keys, in ascending character order, so keys sort by time. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static int pushesInSameTime;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** The reference at a path under this one; the path may hold several keys joined with '/'. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /** A child with a new unique key; keys pushed later sort after earlier ones. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    /** The last key of this path, null for the root. */
    public String getKey() {
        String[] keys = FirebaseDatabase.segments(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    /** Replaces the value at this path; null deletes it. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> nodes = new HashMap<>();
        nodes.put(path, toNode(value));
        return database.write(nodes);
    }

    /** Sets each given child (keys may be paths), leaving the other children as they are. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            nodes.put(FirebaseDatabase.join(path, entry.getKey()), toNode(entry.getValue()));
        }
        return database.write(nodes);
    }

    /**
     * 8 characters of the time in milliseconds, 4 of a count of keys made in the same millisecond
     * (so keys stay unique and ordered when the clock stands still) and 8 random ones.
     */
    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushesInSameTime = 0;
        } else {
            pushesInSameTime++;
        }
        StringBuilder key = new StringBuilder();
        appendDigits(key, lastPushTime, 8);
        appendDigits(key, pushesInSameTime, 4);
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        }
        return key.toString();
    }

    private static void appendDigits(StringBuilder key, long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) (value >>> (6 * i)) & 63));
        }
    }

    /** The stored form of a value: a leaf, a sorted map of stored forms, or null for nothing. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            boolean integral = number == Math.rint(number) && Math.abs(number) < 9.0E18;
            return integral ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> children = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                children.put(String.valueOf(i), list.get(i));
            }
        } else {
            putProperties(value, children);
        }
        TreeMap<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) {
                node.put(entry.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** A model object's public getters (getName gives "name", isOnline "online") and public fields. */
    private static void putProperties(Object model, Map<String, Object> properties) {
        try {
            for (Method method : model.getClass().getMethods()) {
                String name = method.getName();
                if (method.getParameterTypes().length > 0 || Modifier.isStatic(method.getModifiers())
                        || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                if (name.startsWith("get") && name.length() > 3) {
                    properties.put(decapitalize(name.substring(3)), method.invoke(model));
                } else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    properties.put(decapitalize(name.substring(2)), method.invoke(model));
                }
            }
            for (Field field : model.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    properties.put(field.getName(), field.get(model));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + model.getClass().getName(), e);
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
