/*
 * Stand-in for Firebase Storage: a small store, one per FirebaseApp, that keeps its files under
 * the app's files folder (files/firebase-storage/<path>) and hands out file: download URLs.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final FirebaseApp app;
    final File folder;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        folder = new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
    }

    /** The store of the default FirebaseApp; a new app (as after a test reset) gets its own. */
    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The reference a download URL of this store points at. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String prefix = folder.getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(prefix)) {
            throw new IllegalArgumentException("Not a download URL of this storage: " + fullUrl);
        }
        return new StorageReference(this, uri.getPath().substring(prefix.length()));
    }
}
