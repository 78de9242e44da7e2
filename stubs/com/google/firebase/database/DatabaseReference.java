// Stand-in for the Firebase Realtime Database client: its server cannot be had here, so the data
// lives in memory, and a test sets a node with setValue as the console would.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The listener gets the node's current value now, and again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listenersOf(path).add(listener);
        deliver(listener, FirebaseDatabase.tree.get(path));
        return listener;
    }

    /** Writes the node (null removes it) and tells its listeners. */
    public void setValue(Object value) {
        if (value == null) {
            FirebaseDatabase.tree.remove(path);
        } else {
            FirebaseDatabase.tree.put(path, value);
        }
        // Only this exact path's listeners hear it; the SDK also tells ancestors and descendants.
        for (ValueEventListener listener : new ArrayList<>(database.listenersOf(path))) {
            deliver(listener, value);
        }
    }

    private static void deliver(final ValueEventListener listener, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
