/*
 * Robolectric tests of the profile page opened from Home's drawer. A user record is seeded under
 * user/<uid>, and the page then shows and edits it, writes the call and chat flags, uploads and
 * deletes gallery images, refuses an upload at five images and sets the profile picture. Most
 * tests begin with openProfile, which sets uid, app and home; pickAndCrop and the later checks
 * read these fields, and the record-less test sets uid and home itself. Image uploads are driven
 * through ShadowActivity results for the pick and crop screens. A media store entry is registered
 * so that what insertImage writes can be read back by putFile.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.ui.Fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {
    /**
     * Each database path the tests check is built from this uid.
     */
    private String uid;
    /**
     * Kept so that a test can take Home through pause, stop and destroy itself.
     */
    private ActivityController<HomeActivity> app;
    private HomeActivity home;

    @Before
    public void boot() throws Exception {
        Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
    }

    /**
     * One rating entry; RateLabourTest reuses it. star is a double so that means such as 4.5 and
     * 3.0 can be checked, img is empty and the review text is fixed.
     */
    static Map<String, Object> rating(String name, String uid, double star) {
        Map<String, Object> rating = new HashMap<>();
        rating.put("name", name);
        rating.put("img", "");
        rating.put("uid", uid);
        rating.put("userrate", "Good work");
        rating.put("star", star);
        return rating;
    }

    /** A returning user (fields stored in user/<uid>) signs in, starts the app and opens Profile. */
    private ProfileFragment openProfile(Map<String, Object> fields) {
        // The first sign-in yields the uid, and the fields are then stored under it.
        uid = Host.signIn("9876543210");
        Host.db("user/" + uid).updateChildren(fields);
        // Signing in again with the same number finds the record that now holds the fields.
        Host.signIn("9876543210");
        app = Host.startHome();
        home = app.get();
        LoginTest.drawer(home, R.id.nav_profile);
        // The fragment the drawer put on screen, cast so the test can reach its views.
        return (ProfileFragment) LoginTest.shown(home);
    }

    /**
     * The user taps button, picks a picture and crops it. The host's part: the crop screen's result
     * and the media store entry that insertImage writes and putFile reads.
     */
    private void pickAndCrop(View button, int cropRequest) throws Exception {
        // The storage permission is granted before the tap, so the click can go on to the picker.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        ShadowActivity screen = shadowOf(home);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's result is a gallery URI; the page is then expected to start the crop screen
        // under cropRequest.
        screen.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(cropRequest, crop.requestCode);
        // The output URI the page gave the crop screen is handed back unchanged in the crop
        // result.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The first media store insert of a test gets id 1.
        Uri media = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(home.getContentResolver()).registerOutputStream(media, stored);
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(media,
                () -> new ByteArrayInputStream(stored.toByteArray()));
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Idling runs the upload and the database writes that follow the crop result.
        Host.idle();
    }

    @Test
    public void profileShowsEditsAndSetsContactOptions() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", "Anu");
        fields.put("emailid", "anu@example.com");
        fields.put("location", "Kochi");
        fields.put("about", "Pipes and taps");
        fields.put("isemployee", "true");
        fields.put("cancall", true);
        fields.put("canchat", true);
        Map<String, Object> ratings = new HashMap<>();
        ratings.put("r1", rating("Binu", "b", 4.5));
        ratings.put("r2", rating("Cini", "c", 3.0));
        fields.put("ratings", ratings);
        ProfileFragment profile = openProfile(fields);

        List<String> texts = Host.texts(profile.root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Anu", "anu@example.com", "Kochi", "Pipes and taps", "Binu", "Cini")));
        // 4.5 + 3.0 rounds to 8, then 8 / 2: 4 (not the truncated mean 3)
        assertEquals("4", profile.totalRating.getText().toString());

        // A tap before the first load has settled writes nothing; after it, the flag is written.
        profile.showChatCheck.setChecked(false);
        // Still true, because this change came before the first load had settled.
        assertEquals(true, LoginTest.value("user/" + uid + "/canchat"));
        // One second of looper time lets the first load settle; from then on, checkbox changes are
        // written.
        Host.idleFor(1000);
        profile.showcallCheck.setChecked(false);
        assertEquals(false, LoginTest.value("user/" + uid + "/cancall"));

        // The same button toggles: the first tap unlocks the fields and the second saves them.
        profile.editBtn.performClick();
        profile.nameEdtTxt.setText("Anu K");
        profile.locationEdtTxt.setText("Aluva");
        profile.aboutEdtTxt.setText("Wiring too");
        profile.editBtn.performClick();
        Host.idle();
        Map<?, ?> user = (Map<?, ?>) LoginTest.value("user/" + uid);
        // The email was not edited and keeps its value; name, location and about take the new
        // text.
        assertEquals(Arrays.asList("Anu K", "anu@example.com", "Aluva", "Wiring too"),
                Arrays.asList(user.get("name"), user.get("emailid"), user.get("location"), user.get("about")));
        // The drawer header shows the saved name as well.
        assertEquals("Anu K", home.nameTxt.getText().toString());
        // After saving, the button reads EDIT again.
        assertEquals("EDIT", profile.editBtn.getText().toString());

        // updated again, and the app left (Back) before the write has completed
        profile.editBtn.performClick();
        profile.aboutEdtTxt.setText("Wiring only");
        profile.editBtn.performClick();
        app.pause().stop().destroy();
        Host.idle();
        // The last edit is stored even though Home was destroyed straight after the save tap.
        assertEquals("Wiring only", LoginTest.value("user/" + uid + "/about"));
    }

    @Test
    public void aUserWithoutARecordSeesTheLoadingPopupClose() {
        uid = Host.signIn("9876543210");
        // With the node cleared, the signed-in user has no record; the page must still close its
        // loading popup.
        Host.db("user/" + uid).setValue(null);
        home = Host.startToHome();
        LoginTest.drawer(home, R.id.nav_profile);
        assertFalse(((ProfileFragment) LoginTest.shown(home)).util.loadingWindow.isShowing());
    }

    @Test
    public void uploadedImageIsListedAndDeleted() throws Exception {
        Map<String, Object> fields = new HashMap<>();
        fields.put("canaddimgs", true);
        ProfileFragment profile = openProfile(fields);
        // With canaddimgs true, the upload card is visible.
        assertEquals(View.VISIBLE, profile.uploadimgsCard.getVisibility());

        // The upload button's crop is expected under request code 6708; the profile picture uses
        // 6709.
        pickAndCrop(profile.uploadBtn, 6708);

        Map<?, ?> images = (Map<?, ?>) LoginTest.value("user/" + uid + "/images");
        assertEquals(1, images.size());
        String url = (String) images.values().iterator().next();
        // The stored value is a local file URL under firebase-storage/images, named by the uid,
        // then digits, then .jpg.
        assertTrue(url, url.matches("file:.*/firebase-storage/images/" + uid + "\\d+\\.jpg"));
        assertTrue(new File(Uri.parse(url).getPath()).isFile());

        // Measuring and laying out the list creates its row views, so the delete button can be
        // tapped.
        profile.profileimagesRecyclerview.measure(0, 0);
        profile.profileimagesRecyclerview.layout(0, 0, 1000, 1000);
        profile.profileimagesRecyclerview.getChildAt(0).findViewById(R.id.deleteImg).performClick();
        // Deleting asks for confirmation first; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Removing the only image removes the whole images node, and the file is deleted too.
        assertEquals(null, LoginTest.value("user/" + uid + "/images"));
        assertFalse(new File(Uri.parse(url).getPath()).exists());
        // The list is laid out again so that the child count reflects the emptied data.
        profile.profileimagesRecyclerview.layout(0, 0, 1000, 1000);
        assertEquals(0, profile.profileimagesRecyclerview.getChildCount());
    }

    @Test
    public void uploadIsRefusedAtFiveImages() throws Exception {
        Map<String, Object> images = new HashMap<>();
        // Five stored images, i1 to i5, already reach the limit.
        for (int i = 1; i <= 5; i++) {
            images.put("i" + i, "https://example.com/" + i + ".jpg");
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("canaddimgs", true);
        fields.put("images", images);
        ProfileFragment profile = openProfile(fields);

        // pickAndCrop asserts that the crop screen started, so the limit is not applied at the
        // tap.
        pickAndCrop(profile.uploadBtn, 6708);

        assertEquals("Only upto 5 images", ShadowToast.getTextOfLatestToast());
        // Still five entries: nothing was added.
        assertEquals(5, ((Map<?, ?>) LoginTest.value("user/" + uid + "/images")).size());
    }

    @Test
    public void profilePictureIsUploadedAndShownInTheHeader() throws Exception {
        ProfileFragment profile = openProfile(new HashMap<>());

        // The profile picture's crop is expected under request code 6709.
        pickAndCrop(profile.profilepicLinear, 6709);

        String url = (String) LoginTest.value("user/" + uid + "/profilepic");
        // The stored value is a local file URL named profilepic/<uid>.jpg, with no digits after
        // the uid.
        assertTrue(url, url.matches("file:.*/firebase-storage/profilepic/" + uid + "\\.jpg"));
        // The old picture (the new user's https URL) cannot load here; the uploaded one is the
        // host's 100 x 100 bitmap (Robolectric's MediaStore.getBitmap), not the 48 px placeholder.
        assertTrue(HomeTest.shows(home.imageView, 100));
    }
}
