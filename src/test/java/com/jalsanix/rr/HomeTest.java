/*
 * Drives the home screen end to end under Robolectric. Each test boots the app through Host,
 * writes the Firebase data the screen reads, walks from the splash into HomeActivity, then checks
 * views, drawer items, dialogs and the intents the screen starts. Data must be written before
 * Host.startToHome, because the screen's lists are filled from what the database holds when it
 * opens. Started activities come off the application's shadow queue one at a time through next, so
 * each tap's intent has to be taken before the next tap. The helpers picture, shows, signInNamed
 * and police are static so other test classes reuse them.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTargetView;

import app.prefs.AppPreferences;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.LoginActivity;
import com.jalsanix.rr.Activity.RateLabourActivity;
import com.jalsanix.rr.Activity.RegisterActivity;
import com.jalsanix.rr.Activity.WebviewActivity;
import com.jalsanix.rr.FirebaseChat.ChatListMainActivity;
import com.jalsanix.rr.ui.Fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Replaced before every test by boot; picture writes under its files folder and next reads its
     * started-activity queue.
     */
    Application app;

    @Before
    public void boot() throws Exception {
        // Host.boot clears Firebase instances and recreates the manifest's content providers, so
        // each test starts with an empty database and no signed-in user.
        app = Host.boot();
        // Written before any screen starts, so every test in the class begins with the status node
        // holding "ok".
        Host.db("ServerStatus/status/status").setValue("ok");
    }

    /** A w x h PNG under the app's files folder, as a file: URL Picasso loads. */
    static String picture(Application app, String name, int w, int h) throws Exception {
        // A second call with the same name overwrites the earlier file.
        File file = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size, saved as a lossless PNG; later checks tell
            // pictures apart only by width, so pictures checked in the same view need different
            // widths (7 for the header, 9 for the slide).
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    /** Waits (real time for Picasso's threads, clock time for its batching) for a picture of the given width in view. */
    static boolean shows(ImageView view, int width) throws InterruptedException {
        // At most 200 rounds, each with 10 ms of looper clock and 10 ms of real sleep, so about 2
        // s of real time before giving up with false.
        for (int i = 0; i < 200; i++) {
            // Advancing the paused main-looper clock runs posted and delayed work; the sleep below
            // gives background threads real time to finish.
            Host.idleFor(10);
            // A placeholder or a picture of another width keeps the loop going; only a
            // BitmapDrawable of the exact width ends it.
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Signs in a user whose record holds the given name and picture. */
    static String signInNamed(String phone, String name, String pic) {
        // The first sign-in creates the account so its uid is known before the record is filled.
        String uid = Host.signIn(phone);
        Host.db("user/" + uid + "/name").setValue(name);
        Host.db("user/" + uid + "/profilepic").setValue(pic);
        // Signing in again with the same number lets the login flow read the record that now holds
        // the name and picture; the uid from this second sign-in is returned.
        return Host.signIn(phone);
    }

    /**
     * An emergency contact with "name" and "num" keys, shared with the call and list tests.
     */
    static Map<String, Object> police() {
        Map<String, Object> police = new HashMap<>();
        police.put("name", "Police");
        police.put("num", "100");
        return police;
    }

    /**
     * Removes and returns the oldest started intent not yet taken, or null when none is queued.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fires the drawer's selection handler as a tap would; the idle then runs any navigation the
     * handler posted.
     */
    private static void tapDrawer(HomeActivity home, int id) {
        home.navigationView.getMenu().performIdentifierAction(id, 0);
        Host.idle();
    }

    @Test
    public void homeShowsHeaderSortedGridsContactsAndPager() throws Exception {
        // The header picture is 7 px wide, which is what the header check waits for.
        signInNamed("9876543210", "Asha", picture(app, "asha", 7, 5));
        // Topics are written unsorted; the expected grids show them sorted ignoring case, since
        // "carpenter" comes before "Plumber" although plain String order would put the capital P
        // first.
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Plumber", "plumber"));
        Host.db("DomesticJobs").push().setValue(StartTest.topic("carpenter", "carpenter"));
        Host.db("Stores").push().setValue(StartTest.topic("Textiles", "textiles"));
        Host.db("Stores").push().setValue(StartTest.topic("Bakery", "bakery"));
        Host.db("InstitutionsTopics").push().setValue(StartTest.topic("Schools", "schools"));
        Host.db("InstitutionsTopics").push().setValue(StartTest.topic("Colleges", "colleges"));
        Host.db("EmergencyContacts").push().setValue(police());
        Map<String, Object> slide = new HashMap<>();
        slide.put("img", picture(app, "slide", 9, 4));
        slide.put("link", "https://example.com/offer");
        Host.db("ViewPagerImgs").push().setValue(slide);
        // The same slide written twice gives the pager two pages, enough to see it wrap.
        Host.db("ViewPagerImgs").push().setValue(slide);

        HomeActivity home = Host.startToHome();
        // the pager advances on the first Home every 5 s and wraps after its last picture
        ViewPager pager = home.findViewById(R.id.pager);
        List<Integer> pages = new ArrayList<>();
        // Three 5 s steps from page 0: 0→1, then past the last page back to 0, then 1 again.
        for (int i = 0; i < 3; i++) {
            Host.idleFor(5000);
            pages.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 0, 1), pages);

        // Header shows the name, the number with +91 added in front, and the version label.
        assertEquals(Arrays.asList("Asha", "+919876543210", "Version 1.12"), Host.texts(home.navigationView.getHeaderView(0)));
        assertTrue(shows(home.imageView, 7));
        assertEquals(Arrays.asList("carpenter", "Plumber"), Host.texts(home.findViewById(R.id.maintopicsrecyclerView)));
        assertEquals(Arrays.asList("Bakery", "Textiles"), Host.texts(home.findViewById(R.id.storetopicsrecyclerView)));
        assertEquals(Arrays.asList("Colleges", "Schools"), Host.texts(home.findViewById(R.id.instituionsrecyclerView)));
        // The emergency row shows its position from 1, the name and the number; the same contact
        // is also stored in AppPreferences.
        assertEquals(Arrays.asList("1", "Police", "100"), Host.texts(home.findViewById(R.id.emergencyrecyclerView)));
        assertEquals("100", new AppPreferences(app).getEmergencyList().get(0).getEmer_num());

        ImageView slideImg = home.findViewById(R.id.viewpagerimage);
        // The slide picture is 9 px wide, unlike the header's 7, so this wait cannot be met by the
        // header picture.
        assertTrue(shows(slideImg, 9));
        // Host.follow fails unless the click started WebviewActivity, which must then load the
        // slide's link.
        slideImg.performClick();
        WebviewActivity web = Host.follow(WebviewActivity.class);
        assertEquals("https://example.com/offer", shadowOf(web.webView).getLastLoadedUrl());
    }

    /**
     * Returns visibility flags in the same order as ids; an id missing from the menu makes
     * findItem return null and the loop throw.
     */
    private List<Boolean> visible(HomeActivity home, int... ids) {
        Menu menu = home.navigationView.getMenu();
        Boolean[] out = new Boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = menu.findItem(ids[i]).isVisible();
        }
        return Arrays.asList(out);
    }

    @Test
    public void loggedOutDrawerSendsItsIntents() {
        HomeActivity home = Host.startToHome();
        // Logged out, only the login item of these six is shown.
        assertEquals(Arrays.asList(true, false, false, false, false, false),
                visible(home, R.id.nav_login, R.id.nav_register, R.id.nav_profile, R.id.nav_chat, R.id.nav_send_feedback, R.id.nav_tools));

        tapDrawer(home, R.id.nav_share);
        // The share item starts a chooser; its EXTRA_INTENT holds the real ACTION_SEND intent with
        // the store link in its text.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.jalsanix.rr"));
        tapDrawer(home, R.id.nav_rate);
        assertEquals("market://details?id=com.jalsanix.rr", next().getDataString());
        tapDrawer(home, R.id.nav_moreapps);
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", next().getDataString());
        tapDrawer(home, R.id.nav_website);
        // The website item starts a screen that takes the address as a "url" extra rather than as
        // intent data.
        assertEquals("https://examplecorp.example/", next().getStringExtra("url"));
        tapDrawer(home, R.id.nav_login);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tapDrawer(home, R.id.nav_alert);
        // The alert item starts no activity; it moves the navigation controller to the alert
        // destination.
        assertEquals(R.id.nav_alert, home.navController.getCurrentDestination().getId());
    }

    @Test
    public void signedInDrawerRegistersOnlyWithANameAndNavigates() {
        Host.signIn("9876543210");
        HomeActivity home = Host.startToHome();
        // Signed in, the visibility is the exact inverse of the logged-out case.
        assertEquals(Arrays.asList(false, true, true, true, true, true),
                visible(home, R.id.nav_login, R.id.nav_register, R.id.nav_profile, R.id.nav_chat, R.id.nav_send_feedback, R.id.nav_tools));
        tapDrawer(home, R.id.nav_register);
        // With no name on record, register shows a prompt to update the profile and starts
        // nothing.
        assertTrue(Host.texts(home.getWindow().getDecorView()).contains("Please update your profile"));
        tapDrawer(home, R.id.nav_chat);
        assertEquals(ChatListMainActivity.class.getName(), next().getComponent().getClassName());
        tapDrawer(home, R.id.nav_tools);
        assertEquals(RateLabourActivity.class.getName(), next().getComponent().getClassName());
        // These four items are in-app destinations: each tap must leave the controller on that
        // item's id.
        for (int id : new int[]{R.id.nav_profile, R.id.nav_send_feedback, R.id.nav_alert, R.id.nav_home}) {
            tapDrawer(home, id);
            assertEquals(id, home.navController.getCurrentDestination().getId());
        }

        signInNamed("9876543210", "Asha", "");
        // A fresh Home is started after the name is stored; on it, register now starts
        // RegisterActivity.
        home = Host.startToHome();
        tapDrawer(home, R.id.nav_register);
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void drawerItemsStillWorkAfterTheNameChanged() {
        Host.signIn("9876543210");
        // startHome keeps the controller so the test can drive Home's lifecycle below.
        ActivityController<HomeActivity> controller = Host.startHome();
        HomeActivity home = controller.get();
        tapDrawer(home, R.id.nav_profile);
        // The nav host's child manager holds the shown destination as its primary navigation
        // fragment.
        ProfileFragment profile = (ProfileFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // First tap enters edit mode, then the new name is typed, and the second tap saves it.
        profile.editBtn.performClick();
        profile.nameEdtTxt.setText("Asha");
        profile.editBtn.performClick();
        Host.idle();
        // another screen comes over Home and goes
        controller.pause().stop().restart().start().resume();
        Host.idle();
        // After the lifecycle round trip the header must show the saved name.
        assertEquals("Asha", home.nameTxt.getText().toString());
        tapDrawer(home, R.id.nav_share);
        // The drawer still responds after the round trip: share starts its chooser.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }

    @Test
    public void emergencyTapAsksCallPermissionThenConfirmsAndDials() {
        Host.db("EmergencyContacts").push().setValue(police());
        HomeActivity home = Host.startToHome();
        View row = home.findViewById(R.id.emergencyLinear);

        row.performClick();
        // Without CALL_PHONE a tap only requests that one permission.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // No confirmation dialog appears while the permission is missing.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Clears the queue so the later next returns the dial intent and nothing started earlier.
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the contact's number.
        assertEquals("Call to - 100 ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent dial = next();
        // The screen opens the dialler with ACTION_DIAL and a tel: URI; it does not place the call
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:100", dial.getDataString());
    }

    @Test
    public void districtChoiceIsSavedAndTheFirstRunTapTargetSavesDone() {
        HomeActivity home = Host.startToHome();
        AppPreferences prefs = new AppPreferences(app);

        // the first-run tap target over the drawer button: a tap there saves "done"
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The tap target is added to the decor view last, so it is the final child.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(overlay instanceof TapTargetView);
        // Lets the overlay's opening animation run before it is touched.
        Host.idleFor(1000);
        View anchor = home.findViewById(R.id.taptargetView);
        int[] o = new int[2];
        int[] a = new int[2];
        overlay.getLocationOnScreen(o);
        anchor.getLocationOnScreen(a);
        // Touch point is the anchor's centre in the overlay's own coordinates: anchor at (40,100)
        // on screen, overlay at (0,24), anchor 48×48 gives x = 40−0+24 = 64 and y = 100−24+24 =
        // 100.
        float x = a[0] - o[0] + anchor.getWidth() / 2f;
        float y = a[1] - o[1] + anchor.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a single tap.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Host.idleFor(1000);
        assertEquals("done", prefs.getTutorialclick());

        // no district saved yet: the message shows; its spinner's choice becomes the default
        assertEquals(View.VISIBLE, home.topMsgLinear.getVisibility());
        home.setDistTxt.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        Host.idle();
        // The chosen position is saved as the default district, and the label shows that
        // district's name.
        assertEquals(6, prefs.getDefDistrict());
        assertEquals("Your location : Ernakulam", home.setDistTxt.getText().toString());
    }
}
