/*
 * Points the base upload listener at StoreList, taking category, district and popup helper from
 * the shop screen; the base class writes the URL, then calls reload.
 */
package app.listener;

import com.jalsanix.rr.Activity.AddShopActivity;
import com.jalsanix.rr.Listener.ProfilePicUploadListener;

/** Writes an uploaded picture's URL to a StoreList entry (see ProfilePicUploadListener). */
public class ProfilePicUrlListener extends ProfilePicUploadListener {

    public AddShopActivity shopActivity;

    public ProfilePicUrlListener(AddShopActivity activity, String key) {
        super("StoreList", key, activity.categoryspinner, activity.districtspinner, activity.util);
        shopActivity = activity;
    }

    @Override
    protected void reload(String category) {
        // Reloads the shop list for the category just written to.
        shopActivity.getNumberOfLabours(category);
    }
}
