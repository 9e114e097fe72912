/*
 * Stand-in for Firebase Realtime Database's Query: reads at one path of the in-memory database
 * (FirebaseDatabase). Listeners are called on the main thread, after the call that adds them.
 */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    /** Keys joined with '/', "" for the root. */
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Calls onDataChange once, with the value at this path now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.read(path, listener);
    }

    /** Calls onDataChange with the value now and again after every write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stops a lasting listener added with addValueEventListener. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
