// Stand-in for the Firebase Realtime Database client: its server cannot be had here, so the data
// lives in memory, and a test sets a node with setValue as the console would.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    /** The server's nodes by path; they outlive the app's process, as the server's do. */
    static final Map<String, Object> tree = new HashMap<>();

    private static FirebaseDatabase instance;

    /** Listeners live in the client, so a new process (a new Application) starts with none. */
    final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private final Object application;

    private FirebaseDatabase(Object application) {
        this.application = application;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Object application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseDatabase(application);
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Paths are raw keys here, so "a/b" and "/a/b/" differ, though the SDK treats them as one
     * node.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized List<ValueEventListener> listenersOf(String path) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<ValueEventListener>());
        }
        return listeners.get(path);
    }
}
