/*
 * Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a sign-in with a code that
 * was not the one sent.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String detailMessage) {
        super(detailMessage);
    }
}
