/*
 * Stand-in for Firebase Auth's FirebaseAuthException: a failure of the phone sign-in stand-in.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String detailMessage) {
        super(detailMessage);
    }
}
