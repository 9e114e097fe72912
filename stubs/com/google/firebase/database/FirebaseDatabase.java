/*
 * Stand-in for Firebase Realtime Database: a small in-memory database, one per FirebaseApp. It
 * keeps its data as a tree of sorted maps with String, Long, Double and Boolean leaves, and tells
 * its listeners about reads and changes on the main thread. It starts empty, or with the contents
 * of the JSON file (a Realtime Database export) named by the system property
 * firebase.database.json.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    /**
     * Children are ordered as the real database orders keys: keys that are 32-bit integers first,
     * by value, then the others as text.
     */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInteger(a);
        Integer y = asInteger(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    /** The whole tree, null when empty. A map in it is never changed: a write builds new maps. */
    private Object root;
    /** Lasting listeners, each with its path. */
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        String file = System.getProperty("firebase.database.json");
        if (file != null && !file.isEmpty()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Object json = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson(reader, Object.class);
                root = DatabaseReference.toNode(json);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    /** The database of the default FirebaseApp; a new app (as after a test reset) gets a new, empty one. */
    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    synchronized void read(String path, ValueEventListener listener) {
        deliver(listener, path, get(root, path));
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        deliver(listener, path, get(root, path));
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(registration -> registration.getValue() == listener);
    }

    /**
     * Puts each node (null deletes) at its path, then tells every lasting listener whose value
     * changed.
     */
    synchronized Task<Void> write(Map<String, Object> nodes) {
        Object before = root;
        for (Map.Entry<String, Object> entry : nodes.entrySet()) {
            root = put(root, segments(entry.getKey()), 0, entry.getValue());
        }
        for (Map.Entry<String, ValueEventListener> registration : listeners) {
            String path = registration.getKey();
            Object now = get(root, path);
            if (!Objects.equals(get(before, path), now)) {
                deliver(registration.getValue(), path, now);
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** The snapshot is taken now; the listener gets it later, on the main thread. */
    private void deliver(ValueEventListener listener, String path, Object node) {
        String[] keys = segments(path);
        DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    static Object get(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            map.remove(keys[index]);
        } else {
            map.put(keys[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    static String[] segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static String join(String path, String child) {
        List<String> keys = new ArrayList<>(Arrays.asList(segments(path)));
        keys.addAll(Arrays.asList(segments(child)));
        return String.join("/", keys);
    }

    private static Integer asInteger(String key) {
        if (!key.matches("-?[1-9][0-9]{0,9}|0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }
}
