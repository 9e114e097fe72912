/*
 * Drives the add-person screens for labourers, institutions and shops through the UI, against the
 * database that Host boots. Each test seeds topics and list entries, then signs in a user who may
 * add persons. It reaches the screen through the drawer's Register and the add-person panel, then
 * checks what the lists show and what is written back. The helpers are shared, and their order
 * matters: mine stamps entries with the uid that signInVerified sets, so it must be called after
 * sign-in. row lays a RecyclerView out so that its child rows exist.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.labour.adapter.LabourAdapter;

import com.jalsanix.rr.Activity.AddInstitutionActivity;
import com.jalsanix.rr.Activity.AddLabourActivity;
import com.jalsanix.rr.Activity.AddShopActivity;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddPersonsTest {
    /**
     * Set by signInVerified. Until then it is null, and mine would stamp null as addedby.
     */
    private String uid;

    @Before
    public void boot() throws Exception {
        Host.boot();
    }

    /** Signs in a verified user: named (Register needs a name) and canaddpersons "true". */
    private void signInVerified() {
        // The first sign-in only supplies the uid that the user paths need. The second, with the
        // same number, comes after the name and flag have been written.
        uid = Host.signIn("9876543210");
        Host.db("user/" + uid + "/name").setValue("Anu");
        Host.db("user/" + uid + "/canaddpersons").setValue("true");
        Host.signIn("9876543210");
    }

    /** From the start: the drawer's Register, the add-person panel, then the screen's button. */
    private <T extends Activity> T open(Class<T> screen, int button) {
        // Without an "ok" server status the app stays on the splash and never reaches Home.
        Host.db("ServerStatus/status/status").setValue("ok");
        HomeActivity home = Host.startToHome();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_register, 0);
        RegisterActivity register = Host.follow(RegisterActivity.class);
        register.findViewById(R.id.addAnotherpersonBtn).performClick();
        register.findViewById(button).performClick();
        return Host.follow(screen);
    }

    /**
     * Builds an entry owned by the current uid. Its uid field holds the literal "uid", which the
     * lists treat as an entry with no account of its own, shown from its own name and location.
     */
    private Map<String, Object> mine(String name, String mob) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("mob", mob);
        entry.put("addedby", uid);
        entry.put("uid", "uid");
        return entry;
    }

    /** The list's row at index, once laid out. */
    static View row(RecyclerView list, int index) {
        // A RecyclerView creates its row views only during layout, so an exact 1080 by 1920
        // measure and layout is forced first; without it getChildAt would return null. The index
        // counts laid-out children, not adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    @Test
    public void addLabourListsOwnEntriesAndAddsAfterConfirmation() {
        // Two labour topics are seeded. The spinner sorts them, so electrician lands at index 0
        // and plumber at index 1.
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Plumber", "plumber"));
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Electrician", "electrician"));
        signInVerified();
        // Seeds one entry in electrician/thiruvananthapuram, plus one own entry and one by someone
        // else in plumber/kollam. This keeps the total count apart from the list of own entries.
        Host.db("LaboursList/electrician/thiruvananthapuram").push().setValue(mine("Elsewhere", "1"));
        Host.db("LaboursList/plumber/kollam").push().setValue(mine("Mine", "2"));
        Map<String, Object> others = mine("Other", "3");
        others.put("addedby", "someone");
        Host.db("LaboursList/plumber/kollam").push().setValue(others);
        AddLabourActivity add = open(AddLabourActivity.class, R.id.addLabourBtn);

        // Categories sorted: electrician first, then plumber.
        assertEquals("plumber", add.categoryspinner.getAdapter().getItem(1));
        // The screen opens on electrician in the first district, where exactly one entry was
        // seeded.
        assertEquals("electrician: 1", add.totalNumTxt.getText().toString());
        // District 1 is kollam, where only plumber entries exist, so the electrician count drops
        // to 0.
        add.districtspinner.setSelection(1);
        // Advances the main looper by 100 ms so that the selection callback, and the database read
        // it starts, are delivered before the check.
        Host.idleFor(100);
        assertEquals("electrician: 0", add.totalNumTxt.getText().toString());
        add.categoryspinner.setSelection(1);
        Host.idleFor(100);
        // The total counts both plumber/kollam entries, but the list holds only the one whose
        // addedby is this uid.
        assertEquals("plumber: 2", add.totalNumTxt.getText().toString());
        assertEquals(1, add.recyclerView.getAdapter().getItemCount());
        assertTrue(Host.texts(row(add.recyclerView, 0)).contains("Mine"));

        add.nameEdtTxt.setText("Ravi");
        add.mobEdtTxt.setText("9000000000");
        add.locationEdtTxt.setText("Kollam town");
        add.detailsEdtTxt.setText("Pipes");
        // The add button only opens a confirmation; nothing is written until its positive button
        // is clicked.
        add.addLabourBtn.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Is it correct ?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        // The stored entry is the filled fields plus addedby and the literal uid, with details
        // kept under about. containsValue matches it whatever push key it was given.
        Map<String, Object> added = mine("Ravi", "9000000000");
        added.put("location", "Kollam town");
        added.put("about", "Pipes");
        assertTrue(((Map<?, ?>) LoginTest.value("LaboursList/plumber/kollam")).containsValue(added));
        // Both the total and the own-entries list grow by one after the write: 2 to 3, and 1 to 2.
        assertEquals("plumber: 3", add.totalNumTxt.getText().toString());
        assertEquals(2, add.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pictureIsCroppedUploadedAndShown() throws Exception {
        Host.db("InstitutionsTopics").push().setValue(StartTest.topic("Schools", "schools"));
        signInVerified();
        // The key is taken first and School is written under it, so profilepic can be read back at
        // that exact path. College is pushed afterwards, so School is row 0.
        String key = Host.db("InstitutionsList/schools/thiruvananthapuram").push().getKey();
        Host.db("InstitutionsList/schools/thiruvananthapuram/" + key).setValue(mine("School", "9000000001"));
        Host.db("InstitutionsList/schools/thiruvananthapuram").push().setValue(mine("College", "9000000002"));
        AddInstitutionActivity add = open(AddInstitutionActivity.class, R.id.addinstitutionBtn);

        // Before storage permission is granted, the button only requests WRITE_EXTERNAL_STORAGE.
        // The test checks that request, grants it, and clicks again to reach the picker.
        row(add.recyclerView, 0).findViewById(R.id.setImgBtn).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(add.recyclerView, 0).findViewById(R.id.setImgBtn).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the picker with a content URI makes the screen start the crop step for a
        // result.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The crop screen's part: a square picture written to the asked output, then its result.
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        // The shop test hands this same request code straight to onActivityResult for the crop
        // error path.
        assertEquals(6709, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media store's part: insertImage's picture kept under the first id it hands out.
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Whatever the screen writes to the first media-store image URI is captured in gallery and
        // served back on reads of that URI, so a later read sees the stored bytes.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(add.getContentResolver()).registerOutputStream(stored, gallery);
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(stored,
                () -> new ByteArrayInputStream(gallery.toByteArray()));
        // Delivers the crop result with its output URI; Host.idle then lets the upload and the
        // database write run.
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        Host.idle();

        String url = (String) LoginTest.value("InstitutionsList/schools/thiruvananthapuram/" + key + "/profilepic");
        // The picture URL is named after the entry's mob, 9000000001, under customprofilepic.
        assertTrue(url, url.endsWith("/customprofilepic/9000000001.jpg"));
        // Once the upload has finished, the latest popup window must no longer be showing.
        assertFalse(shadowOf(add.getApplication()).getLatestPopupWindow().isShowing());
        View shown = row(add.recyclerView, 0);
        assertTrue(Host.texts(shown).contains("Update Image"));
        ImageView picture = shown.findViewById(R.id.profilepic);
        // Polls at most 40 times until Picasso has set its drawable. Each round is a 50 ms real
        // sleep plus 250 ms of looper time, so the real wait is at most about 2 s.
        for (int i = 0; i < 40 && !picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            Thread.sleep(50);
            Host.idleFor(250); // Picasso hands its results over in 200 ms batches
        }
        assertEquals("PicassoDrawable", picture.getDrawable().getClass().getSimpleName());
        // the row reused for the entry without a picture shows neither the picture nor "Update Image"
        ((LabourAdapter) add.recyclerView.getAdapter()).bindViewHolder((LabourAdapter.LabourViewHolder) add.recyclerView.getChildViewHolder(shown), 1);
        assertEquals(Arrays.asList("2", "College", "uid\n", "Set Image"), Host.texts(shown));
        // With no picture, the image falls back to the tile drawable.
        assertEquals(R.drawable.tile, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setUidFromClipboardAndEmptyBranches() {
        Host.db("Stores").push().setValue(StartTest.topic("Grocery", "grocery"));
        signInVerified();
        // The key is taken first so that uid and name can be read back under it after the update.
        String key = Host.db("StoreList/grocery/thiruvananthapuram").push().getKey();
        Host.db("StoreList/grocery/thiruvananthapuram/" + key).setValue(mine("Shop", "9000000002"));
        AddShopActivity add = open(AddShopActivity.class, R.id.addshopBtn);

        // With name and mob empty, the add button only shows a toast and writes nothing.
        add.addLabourBtn.performClick();
        assertEquals("Enter name & mob", ShadowToast.getTextOfLatestToast());
        // Calls onActivityResult directly with the crop request code, a result code other than
        // RESULT_OK, and a throwable in the "error" extra. The toast then shows that throwable's
        // message.
        add.onActivityResult(6709, 404, new Intent().putExtra("error", new RuntimeException("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());

        // LabourAdapter hides this button; its click is still joined to the screen.
        ClipboardManager clipboard = (ClipboardManager) add.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clip only yields a toast asking to copy the UID; a non-empty clip opens a
        // confirmation that quotes it.
        clipboard.setPrimaryClip(ClipData.newPlainText("uid", ""));
        row(add.recyclerView, 0).findViewById(R.id.setUidBtn).performClick();
        assertEquals("Copy UID and paste", ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("uid", "friendUid42"));
        row(add.recyclerView, 0).findViewById(R.id.setUidBtn).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SET UID> :  friendUid42  ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        // The positive button writes only the uid field. The name under the same key is left
        // unchanged, and the row is rebound to show the new uid.
        assertEquals("friendUid42", LoginTest.value("StoreList/grocery/thiruvananthapuram/" + key + "/uid"));
        assertEquals("Shop", LoginTest.value("StoreList/grocery/thiruvananthapuram/" + key + "/name"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(row(add.recyclerView, 0)).toString().contains("friendUid42"));
    }
}
