/*
 * Points the base upload listener at InstitutionsList, taking category, district and popup helper
 * from the institution screen; the base class writes the URL, then calls reload.
 */
package com.jalsanix.rr.Listener;

import com.jalsanix.rr.Activity.AddInstitutionActivity;

/** Writes an uploaded picture's URL to an InstitutionsList entry (see ProfilePicUploadListener). */
public class ProfilePicSuccessHandler extends ProfilePicUploadListener {

    public AddInstitutionActivity institutionActivity;

    public ProfilePicSuccessHandler(AddInstitutionActivity activity, String key) {
        super("InstitutionsList", key, activity.categoryspinner, activity.districtspinner, activity.util);
        institutionActivity = activity;
    }

    @Override
    protected void reload(String category) {
        // Reloads the institution list for the category just written to.
        institutionActivity.getNumberOfLabours(category);
    }
}
