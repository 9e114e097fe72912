package com.jalsanix.rr.Listener;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.rr.Activity.AddInstitutionActivity;

/**
 * Writes the download URL of an uploaded picture as the profilepic of entry key under
 * InstitutionsList/<category>/<district>, as the activity's spinners show them.
 * When the write ends, the loading popup is dismissed and the list reloaded.
 */
public class ProfilePicSuccessHandler implements OnSuccessListener<Uri> {

    public AddInstitutionActivity activity;
    public String key;

    public ProfilePicSuccessHandler(AddInstitutionActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onSuccess(Uri uri) {
        final String category = activity.categoryspinner.getSelectedItem().toString();
        FirebaseDatabase.getInstance().getReference("InstitutionsList")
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
