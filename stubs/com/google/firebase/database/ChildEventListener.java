/*
 * Stand-in for Firebase Realtime Database's ChildEventListener. The app only names this type (in
 * maps it never fills) and adds no such listener, so it has no members here.
 */
package com.google.firebase.database;

public interface ChildEventListener {
}
