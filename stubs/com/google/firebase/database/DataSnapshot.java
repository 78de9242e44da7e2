// Stand-in for the Firebase Realtime Database client: its server cannot be had here, so the data
// lives in memory, and a test sets a node with setValue as the console would.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The node's value as the given type; null when the node is missing or of another type. */
    public <T> T getValue(Class<T> valueType) {
        // The SDK converts the value, or throws DatabaseException.
        return valueType.isInstance(value) ? valueType.cast(value) : null;
    }
}
