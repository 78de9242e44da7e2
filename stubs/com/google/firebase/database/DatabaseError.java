// Stand-in for the Firebase Realtime Database client: its server cannot be had here, so the data
// lives in memory, and a test sets a node with setValue as the console would.
package com.google.firebase.database;

/** The in-memory data never refuses a read, so no error is ever made. */
public class DatabaseError {

    private DatabaseError() {
    }
}
