/*
 * Covers the labour profile screen, reached from Home through the Plumber topic tile and the first
 * row of the labours list. A profile comes either from a listing entry that points at a user
 * record, or from a listing's own fields and ratings when no record exists. Tests check which
 * texts and buttons show for logged-out, other and own profiles, and read back the database writes
 * that rating, calling, chatting and reporting make. Every test writes its records before
 * openFromList, since the list and profile read them as they open.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ui.adapter.RateListAdapter;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.LabourProfileActivity;
import com.jalsanix.rr.Activity.LaboursListActivity;
import com.jalsanix.rr.FirebaseChat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LabourProfileTest {
    /**
     * Listing path under the plumber topic key and a district key; the trailing slash lets a test
     * append an entry key such as "k1".
     */
    private static final String LISTING = "LaboursList/plumber/thiruvananthapuram/";

    @Before
    public void boot() throws Exception {
        Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
        // The only topic, so row 0 of the topic grid is Plumber in every test.
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Plumber", "plumber"));
    }

    /** A user record as LabourProfileActivity reads it (with a phone number and a picture). */
    static Map<String, Object> user(String uid, String name) {
        // Builds on BrowseTest's record and adds the number the call button dials and a picture
        // address.
        Map<String, Object> user = BrowseTest.user(uid, name, "Kollam", "Pipes and taps");
        user.put("phonenumber", "+919000000001");
        user.put("profilepic", "https://example.com/" + uid + ".jpg");
        return user;
    }

    /** From the start: Home, the Plumber topic, then the list's first row. */
    static LabourProfileActivity openFromList() {
        // Each follow asserts the started activity's class before building it, so a wrong screen
        // fails here.
        HomeActivity home = Host.startToHome();
        BrowseTest.tapRow(home, R.id.maintopicsrecyclerView, 0);
        BrowseTest.tapRow(Host.follow(LaboursListActivity.class), R.id.laboursrecyclerView, 0);
        return Host.follow(LabourProfileActivity.class);
    }

    /** Opens the rate popup, sets the stars and taps its button. */
    static void rate(LabourProfileActivity profile, float stars, String text) {
        // The rate button opens the screen's popupWindow; its content view holds the stars, text
        // and submit button.
        profile.rateBtn.performClick();
        View popup = profile.popupWindow.getContentView();
        ((RatingBar) popup.findViewById(R.id.labourRateBar)).setRating(stars);
        ((EditText) popup.findViewById(R.id.labourRateEdtTxt)).setText(text);
        popup.findViewById(R.id.labourRateButton).performClick();
        // Lets the rating write and its listeners run before stars reads the path back.
        Host.idle();
    }

    /** The stored ratings as "uid:star", sorted. */
    static List<String> stars(String ratingsPath) {
        List<String> stars = new ArrayList<>();
        // The ratings node is a map keyed by push keys; only each entry's uid and star are kept,
        // and sorting removes the map's order. A whole-number star such as 3.0 reads back as "3",
        // as the listing test expects.
        for (Object rating : ((Map<?, ?>) LoginTest.value(ratingsPath)).values()) {
            stars.add(((Map<?, ?>) rating).get("uid") + ":" + ((Map<?, ?>) rating).get("star"));
        }
        Collections.sort(stars);
        return stars;
    }

    @Test
    public void userProfileIsShownAndRatedThenUpdated() throws Exception {
        // me is the signed-in user's uid, the key a new rating is stored under.
        String me = HomeTest.signInNamed("9876543210", "Anu", "");
        Map<String, Object> ravi = user("labour1", "Ravi");
        // A verified-badge picture on the record makes the badge visible.
        ravi.put("isverified", "https://example.com/badge.png");
        ravi.put("images", Collections.singletonMap("i1", "https://example.com/work.jpg"));
        Map<String, Object> ratings = new HashMap<>();
        Map<String, Object> binu = ProfilePageTest.rating("Binu", "b", 2.6);
        // Binu's rating gets a local 9×9 picture; Cini's has none, which the row-reuse check
        // relies on.
        binu.put("img", HomeTest.picture(RuntimeEnvironment.getApplication(), "binu", 9, 9));
        ratings.put("r1", binu);
        ratings.put("r2", ProfilePageTest.rating("Cini", "c", 2.6));
        ravi.put("ratings", ratings);
        // With cancall false the call button is hidden while chat stays visible.
        ravi.put("cancall", false);
        Host.db("user/labour1").setValue(ravi);
        Host.db(LISTING + "k1").setValue(BrowseTest.entry("Ravi", "Kollam", "labour1"));

        LabourProfileActivity profile = openFromList();
        List<String> texts = Host.texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ravi", "Kollam", "Pipes and taps", "Binu", "Cini", "Rate Ravi")));
        assertEquals(View.VISIBLE, profile.badgeImg.getVisibility());
        // One entry under images gives the gallery exactly one item.
        assertEquals(1, profile.profileimagesRecyclerview.getAdapter().getItemCount());
        // 2.6 + 2.6 rounds to 5, then 5 / 2: 2 (not the rounded mean 3)
        assertEquals("2", profile.totalRating.getText().toString());
        // Binu's row reused for Cini, who has no picture: the empty picture, not Binu's
        RateListAdapter.RateViewHolder row = (RateListAdapter.RateViewHolder) profile.ratingsrecyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(HomeTest.shows(row.rateprofilePic, 50));
        // Binds Cini at position 1 onto the holder that showed Binu, so any leftover picture would
        // still be there.
        profile.ratingsAdapter.bindViewHolder(row, 1);
        assertEquals(R.drawable.profile_empty, shadowOf(row.rateprofilePic.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, profile.callBtn.getVisibility());
        assertEquals(View.VISIBLE, profile.chatBtn.getVisibility());

        // Stars are required.
        rate(profile, 0, "");
        // A zero-star rating only shows a toast; the next check shows nothing was stored for it.
        assertEquals("Please rate!", ShadowToast.getTextOfLatestToast());
        rate(profile, 4, "Neat");
        // The new four-star rating sits beside the two existing ones under the user's uid.
        assertEquals(Arrays.asList("b:2.6", "c:2.6", me + ":4"), stars("user/labour1/ratings"));
        assertEquals("Rated Ravi", profile.rateBtn.getText().toString());
        // A second rating in the same visit updates the first.
        rate(profile, 3, "Neat enough");
        assertEquals(Arrays.asList("b:2.6", "c:2.6", me + ":3"), stars("user/labour1/ratings"));

        // A second visit still shows "Rated", and rating again replaces the earlier entry instead
        // of adding one.
        LabourProfileActivity again = openFromList();
        assertEquals("Rated Ravi", again.rateBtn.getText().toString());
        rate(again, 5, "Neater");
        assertEquals(Arrays.asList("b:2.6", "c:2.6", me + ":5"), stars("user/labour1/ratings"));
    }

    @Test
    public void callLinksFriendsOnceAndDialsChatReportAndPicture() {
        String me = HomeTest.signInNamed("9876543210", "Anu", "");
        Host.db("user/labour1").setValue(user("labour1", "Ravi"));
        Host.db(LISTING + "k1").setValue(BrowseTest.entry("Ravi", "Kollam", "labour1"));
        LabourProfileActivity profile = openFromList();

        // Without the permission a tap only asks for it.
        profile.callBtn.performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Two granted calls, each confirmed, both dial; the friend checks after the loop show the
        // link was written only once.
        for (int call = 0; call < 2; call++) {
            profile.callBtn.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            Intent dial = shadowOf(profile).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:+919000000001", dial.getDataString());
        }
        // Each user's friend node ends with exactly one value, the other user's uid.
        assertEquals(Arrays.asList("labour1"), Arrays.asList(((Map<?, ?>) LoginTest.value("friend/" + me)).values().toArray()));
        assertEquals(Arrays.asList(me), Arrays.asList(((Map<?, ?>) LoginTest.value("friend/labour1")).values().toArray()));

        profile.chatBtn.performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Ravi", chat.getStringExtra("friendname"));
        // The friend id travels as a one-element CharSequence list.
        assertEquals(Arrays.asList("labour1"), chat.getCharSequenceArrayListExtra("friendid"));
        // Room id: the two uids joined with the one that sorts higher last, then String.hashCode
        // in decimal; e.g. a uid "abc" gives "abclabour1", since "labour1".compareTo("abc") > 0.
        String room = "labour1".compareTo(me) > 0 ? me + "labour1" : "labour1" + me;
        assertEquals("" + room.hashCode(), chat.getStringExtra("roomid"));

        profile.reportUserLinear.performClick();
        ((EditText) profile.reportpopupWindow.getContentView().findViewById(R.id.feedbackEdtTxt)).setText("Rude");
        // Submits the report text through the report popup, then idles so the write lands.
        profile.reportpopupWindow.getContentView().findViewById(R.id.submitBtn).performClick();
        Host.idle();
        // The only report under ReportUser, read from its single push key.
        Map<?, ?> report = (Map<?, ?>) ((Map<?, ?>) LoginTest.value("ReportUser")).values().iterator().next();
        // The report carries reporter name, reporter uid, text and the reported uid.
        assertEquals(Arrays.asList("Anu", me, "Rude", "labour1"),
                Arrays.asList(report.get("name"), report.get("uid"), report.get("report"), report.get("reported")));

        profile.profilePic.performClick();
        // Tapping the picture opens a popup holding the full picture view.
        assertNotNull(shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupImg));
    }

    @Test
    public void listingShowsItsOwnFieldsAndRatings() {
        String me = HomeTest.signInNamed("9876543210", "Anu", "");
        Map<String, Object> sasi = BrowseTest.entry("Sasi", "Attingal", "uid");
        // The listing carries its own ratings because its uid has no user record.
        sasi.put("ratings", Collections.singletonMap("r1", ProfilePageTest.rating("Binu", "b", 3.0)));
        Host.db(LISTING + "k2").setValue(sasi);

        LabourProfileActivity profile = openFromList();
        List<String> texts = Host.texts(profile.getWindow().getDecorView());
        // The listing's fields show, with the topic in capitals and a total of "3" from its one
        // rating.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sasi", "Attingal", "PLUMBER", "Binu", "3")));
        assertEquals(View.GONE, profile.chatBtn.getVisibility());
        // Report is INVISIBLE, keeping its space, while chat is GONE.
        assertEquals(View.INVISIBLE, profile.reportUserLinear.getVisibility());
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        profile.callBtn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The dialled number comes from the listing, without +91, and no friend link is written.
        assertEquals("tel:9000000000", shadowOf(profile).getNextStartedActivity().getDataString());
        assertEquals(null, LoginTest.value("friend/" + me));

        rate(profile, 5, "Good shop");
        // The rating is stored under the listing entry, not under a user record.
        assertEquals(Arrays.asList("b:3", me + ":5"), stars(LISTING + "k2/ratings"));
        assertEquals("Rated Sasi", profile.rateBtn.getText().toString());
    }

    @Test
    public void ownProfileHidesCallChatAndRate() {
        String me = HomeTest.signInNamed("9876543210", "Anu", "");
        Host.db("user/" + me + "/location").setValue("Kollam");
        // The listing's uid is the signed-in user's own, making this their own profile.
        Host.db(LISTING + "k1").setValue(BrowseTest.entry("Anu", "Kollam", me));

        LabourProfileActivity profile = openFromList();
        assertEquals("Anu", profile.nameTxt.getText().toString());
        assertEquals(View.GONE, profile.callBtn.getVisibility());
        assertEquals(View.GONE, profile.chatBtn.getVisibility());
        assertEquals(View.GONE, profile.rateBtn.getVisibility());
    }

    @Test
    public void loggedOutTapsAskToLogIn() {
        Host.db("user/labour1").setValue(user("labour1", "Ravi"));
        Host.db(LISTING + "k1").setValue(BrowseTest.entry("Ravi", "Kollam", "labour1"));
        LabourProfileActivity profile = openFromList();

        // Each protected tap, logged out, opens a "Please Login" popup; it is dismissed before the
        // next tap.
        for (View tap : Arrays.asList(profile.rateBtn, profile.callBtn, profile.chatBtn, profile.reportUserLinear, profile.profilePic)) {
            tap.performClick();
            PopupWindow popup = shadowOf(profile.getApplication()).getLatestPopupWindow();
            assertEquals("Please Login", ((TextView) popup.getContentView().findViewById(R.id.logintitleTxt)).getText().toString());
            popup.dismiss();
        }
        // Nothing was rated and no screen was started by any of the taps.
        assertEquals(null, LoginTest.value("user/labour1/ratings"));
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }
}
