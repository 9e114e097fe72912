/*
 * Stand-in for Firebase Auth (phone sign-in), one per FirebaseApp: it signs in with the code that
 * PhoneAuthProvider "sent" (to the log) for a verification id, and no other. The uid is derived
 * from the phone number, so it is the same at every sign-in. The signed-in user is kept in the
 * app's shared preferences (file firebase_auth_stand_in), so it survives a restart.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences preferences;
    private FirebaseUser currentUser;
    /** For each verification id: the phone number and the code sent to it. */
    final Map<String, String[]> sentCodes = new HashMap<>();

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        preferences = app.getApplicationContext().getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid != null) {
            currentUser = new FirebaseUser(uid, preferences.getString("phoneNumber", null));
        }
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /** The auth of the given app; a new app (as after a test reset) gets a new one. */
    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds only with the code sent for the credential's verification id. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String[] sent = sentCodes.get(credential.verificationId);
        if (sent == null || !sent[1].equals(credential.getSmsCode())) {
            source.setException(new FirebaseAuthInvalidCredentialsException(
                    "The SMS verification code used to create the phone auth credential is invalid."));
            return source.getTask();
        }
        currentUser = new FirebaseUser(uidOf(sent[0]), sent[0]);
        preferences.edit().putString("uid", currentUser.getUid()).putString("phoneNumber", sent[0]).apply();
        source.setResult(new AuthResult(currentUser));
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
        preferences.edit().clear().apply();
    }

    /** 28 letters and digits, as long as a real uid, from the SHA-256 of the phone number. */
    private static String uidOf(String phoneNumber) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(phoneNumber.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; uid.length() < 28; i++) {
                uid.append(String.format("%02x", hash[i]));
            }
            return uid.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
