/*
 * Stand-in for Firebase Auth's FirebaseUser: the signed-in user of the phone sign-in stand-in.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    /** The number the code was sent to, as given, e.g. +919876543210. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
