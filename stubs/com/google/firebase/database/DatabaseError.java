/*
 * Stand-in for Firebase Realtime Database's DatabaseError. The in-memory database has no server,
 * security rules or network, so it never cancels a read and never makes one of these.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
