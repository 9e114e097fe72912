package com.jalsanix.rr.Listener;

import android.net.Uri;
import android.widget.Spinner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.rr.Activity.AddLabourActivity;

import app.prefs.PopupHelper;

/**
 * Writes the download URL of an uploaded picture as the profilepic of entry key under
 * <list>/<category>/<district>, as the add screen's spinners show them (LaboursList here).
 * When the write ends, the loading popup is dismissed and the list reloaded (reload; each add
 * screen's subclass reloads its own list).
 */
public class ProfilePicUploadListener implements OnSuccessListener<Uri> {

    public String list;
    public String key;
    public Spinner categoryspinner;
    public Spinner districtspinner;
    public PopupHelper util;
    public AddLabourActivity labourActivity;

    public ProfilePicUploadListener(AddLabourActivity activity, String key) {
        this("LaboursList", key, activity.categoryspinner, activity.districtspinner, activity.util);
        labourActivity = activity;
    }

    protected ProfilePicUploadListener(String list, String key, Spinner categoryspinner, Spinner districtspinner,
                                       PopupHelper util) {
        this.list = list;
        this.key = key;
        this.categoryspinner = categoryspinner;
        this.districtspinner = districtspinner;
        this.util = util;
    }

    protected void reload(String category) {
        labourActivity.getNumberOfLabours(category);
    }

    @Override
    public void onSuccess(Uri uri) {
        final String category = categoryspinner.getSelectedItem().toString();
        FirebaseDatabase.getInstance().getReference(list)
                .child(category)
                .child(districtspinner.getSelectedItem().toString().toLowerCase())
                .child(key)
                .child("profilepic")
                .setValue(uri.toString())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        util.dismissLoadingPopup();
                        reload(category);
                    }
                });
    }
}
