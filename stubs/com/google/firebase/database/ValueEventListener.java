// Stand-in for the Firebase Realtime Database client: its server cannot be had here, so the data
// lives in memory, and a test sets a node with setValue as the console would.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
