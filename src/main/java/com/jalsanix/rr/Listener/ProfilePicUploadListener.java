package com.jalsanix.rr.Listener;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.rr.Activity.AddLabourActivity;

/**
 * Writes the download URL of an uploaded picture as the profilepic of entry key under
 * LaboursList/<category>/<district>, as the activity's spinners show them.
 * When the write ends, the loading popup is dismissed and the list reloaded.
 */
public class ProfilePicUploadListener implements OnSuccessListener<Uri> {

    public AddLabourActivity activity;
    public String key;

    public ProfilePicUploadListener(AddLabourActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onSuccess(Uri uri) {
        final String category = activity.categoryspinner.getSelectedItem().toString();
        FirebaseDatabase.getInstance().getReference("LaboursList")
                .child(category)
                .child(activity.districtspinner.getSelectedItem().toString().toLowerCase())
                .child(key)
                .child("profilepic")
                .setValue(uri.toString())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        activity.util.dismissLoadingPopup();
                        activity.getNumberOfLabours(category);
                    }
                });
    }
}
