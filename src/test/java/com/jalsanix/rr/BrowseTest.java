/*
 * Exercises browsing from Home into the topic lists: choosing a district, searching, reusing rows,
 * opening a found entry's profile, and the store, institution and full topic lists. boot seeds the
 * "ok" server status that Home needs, plus two labour topics. Topic lists sort by title, so
 * position 0 is Carpenter and position 1 is Plumber. Rows for entries whose uid names a user
 * record show that record's name, location and about. Entries with the literal uid "uid" keep
 * their own name and location.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsanix.rr.Activity.FullTopicsListActivity;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.LabourProfileActivity;
import com.jalsanix.rr.Activity.LaboursListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Kept from boot so tests can read started activities and build pictures for user records.
     */
    Application app;

    @Before
    public void boot() throws Exception {
        app = Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Plumber", "plumber"));
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Carpenter", "carpenter"));
    }

    /**
     * Every entry gets the same mob; name, location and uid vary, and a null name is stored as
     * null.
     */
    static Map<String, Object> entry(String name, String location, String uid) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("mob", "9000000000");
        entry.put("location", location);
        entry.put("uid", uid);
        return entry;
    }

    /**
     * A user record as the lists read it. profilepic and emailid start empty, and tests overwrite
     * profilepic when a picture is needed.
     */
    static Map<String, Object> user(String uid, String name, String location, String about) {
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("profilepic", "");
        user.put("uid", uid);
        user.put("emailid", "");
        user.put("location", location);
        user.put("about", about);
        return user;
    }

    /** Taps the row of a topic grid (or list) at the given position. */
    static void tapRow(Activity activity, int recyclerId, int position) {
        // Needs the grid already laid out. findViewHolderForAdapterPosition returns null for a
        // position with no bound holder, and the click would then throw a NullPointerException.
        RecyclerView grid = activity.findViewById(recyclerId);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The shown texts of the list's rows. */
    static List<String> rows(LaboursListActivity list) {
        // Texts of every laid-out row in order, flattened into one list, so a row adds two or
        // three strings.
        return Host.texts(list.laboursrecyclerView);
    }

    @Test
    public void topicOpensItsListOnTheChosenDistrictFilledFromTheUserRecord() throws Exception {
        // Two entries in thiruvananthapuram and one in ernakulam, so the chosen district decides
        // which rows appear.
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Ravi", "Kazhakuttam", "u1"));
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Suresh", "Pattom", "uid"));
        Map<String, Object> ravi = user("u1", "Ravi Kumar", "Kowdiar", "Tiles and pipes");
        // Ravi's user record carries a 3 by 3 picture, which his row's image must show.
        ravi.put("profilepic", HomeTest.picture(app, "ravi", 3, 3));
        Host.db("user/u1").setValue(ravi);
        Host.db("LaboursList/plumber/ernakulam").push().setValue(entry("Anil", "Aluva", "uid"));

        HomeActivity home = Host.startToHome();
        home.setDistTxt.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        Host.idle();
        tapRow(home, R.id.maintopicsrecyclerView, 1);
        LaboursListActivity list = Host.follow(LaboursListActivity.class);

        assertEquals("Plumber", list.titleTxt.getText().toString());
        // Anil's uid is "uid", so only the entry's own name and location are shown.
        assertEquals(Arrays.asList("Anil", "Aluva"), rows(list));

        ((Spinner) list.findViewById(R.id.spinner)).setSelection(0);
        Host.idle();
        assertEquals(Arrays.asList("Ravi Kumar", "Kowdiar", "Tiles and pipes", "Suresh", "Pattom"), rows(list));
        ImageView picture = list.laboursrecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profileImg);
        assertTrue(HomeTest.shows(picture, 100));

        list.shareBtn.performClick();
        // The share starts a chooser whose EXTRA_INTENT holds the real share intent. Its text
        // names the category in lower case.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I recommend you this application.\nRegister as plumber"));
    }

    @Test
    public void aReusedRowShowsOnlyItsNewEntry() throws Exception {
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Ravi", "Kazhakuttam", "u1"));
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Suresh", "Pattom", "uid"));
        Map<String, Object> ravi = user("u1", "Ravi Kumar", "Kowdiar", "Tiles and pipes");
        ravi.put("profilepic", HomeTest.picture(app, "ravi", 3, 3));
        // Ravi's record has both a picture and a badge, so both image views are set on his row
        // before it is reused.
        ravi.put("isverified", HomeTest.picture(app, "badge", 2, 2));
        Host.db("user/u1").setValue(ravi);
        HomeActivity home = Host.startToHome();
        tapRow(home, R.id.maintopicsrecyclerView, 1);
        LaboursListActivity list = Host.follow(LaboursListActivity.class);
        View row = list.laboursrecyclerView.getChildAt(0);
        assertTrue(HomeTest.shows(row.findViewById(R.id.profileImg), 100) && HomeTest.shows(row.findViewById(R.id.badgeImg), 2));

        // Ravi's row reused for Suresh, who has no account: no badge or picture of Ravi's stays.
        list.searchEdtTxt.setText("pattom");
        row = AddPersonsTest.row(list.laboursrecyclerView, 0);
        assertEquals(null, ((ImageView) row.findViewById(R.id.badgeImg)).getDrawable());
        assertEquals(R.drawable.profile_empty,
                shadowOf(((ImageView) row.findViewById(R.id.profileImg)).getDrawable()).getCreatedFromResId());
        // Typed on before Ravi's record arrives: the late record does not overwrite Suresh's row.
        list.searchEdtTxt.setText("ravi");
        AddPersonsTest.row(list.laboursrecyclerView, 0);
        list.searchEdtTxt.setText("pattom");
        row = AddPersonsTest.row(list.laboursrecyclerView, 0);
        Host.idle();
        assertEquals(Arrays.asList("Suresh", "Pattom"), Host.texts(row));
    }

    @Test
    public void searchFiltersByNameLocationAndAboutAndEmptyListsSayWhy() {
        // Four entries: two linked to user records, one with uid "uid", and one with no name.
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Ravi", "Kazhakuttam", "u1"));
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Suresh", "Pattom", "uid"));
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry("Meena", "Vazhuthacaud", "u2"));
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(entry(null, "Nemom", "uid"));
        Host.db("user/u1").setValue(user("u1", "Ravi Kumar", "Kowdiar", "Tiles and pipes"));
        Host.db("user/u2").setValue(user("u2", "Meena S", "Peroorkada", "Bathroom fittings"));
        HomeActivity home = Host.startToHome();
        tapRow(home, R.id.maintopicsrecyclerView, 1);
        LaboursListActivity list = Host.follow(LaboursListActivity.class);

        // Search ignores case and also matches the about text taken from the user record, so
        // FITTINGS finds only Meena.
        list.searchEdtTxt.setText("FITTINGS");
        Host.idle();
        assertEquals(Arrays.asList("Meena S", "Peroorkada", "Bathroom fittings"), rows(list));
        list.searchEdtTxt.setText("pattom");
        Host.idle();
        assertEquals(Arrays.asList("Suresh", "Pattom"), rows(list));
        // an entry without a name is found by its location
        list.searchEdtTxt.setText("nemom");
        Host.idle();
        assertEquals(Arrays.asList("Nemom"), rows(list));
        // ravi matches the record name Ravi Kumar, and the row shows the record's fields rather
        // than the entry's.
        list.searchEdtTxt.setText("ravi");
        Host.idle();
        assertEquals(Arrays.asList("Ravi Kumar", "Kowdiar", "Tiles and pipes"), rows(list));
        // With no match the list is hidden (visibility 8 is View.GONE), and emptyLinear names the
        // keyword.
        list.searchEdtTxt.setText("electric");
        Host.idle();
        assertEquals(Collections.singletonList("Searchlist empty with  keyword 'electric'"), Host.texts(list.emptyLinear));
        assertEquals(8, list.laboursrecyclerView.getVisibility());
        // Clearing the search restores the unfiltered rows.
        list.searchEdtTxt.setText("");
        Host.idle();
        assertEquals(Arrays.asList("Ravi Kumar", "Kowdiar", "Tiles and pipes", "Suresh", "Pattom", "Meena S", "Peroorkada", "Bathroom fittings"), rows(list));

        ((Spinner) list.findViewById(R.id.spinner)).setSelection(1);
        Host.idle();
        assertEquals(Collections.singletonList("No one registerd in 'Plumber' Category in kollam"), Host.texts(list.emptyLinear));
    }

    @Test
    public void aRowFoundBySearchOpensItsOwnEntry() {
        // Only Shaji's entry has a rating, by Binu; it must not leak into another entry's profile.
        Map<String, Object> shaji = entry("Shaji", "Kazhakuttam", "uid");
        shaji.put("ratings", Collections.singletonMap("r1", ProfilePageTest.rating("Binu", "b", 5.0)));
        // The fixed keys k1 to k3 let the test check which entry the profile opens.
        Host.db("LaboursList/plumber/thiruvananthapuram/k1").setValue(shaji);
        Host.db("LaboursList/plumber/thiruvananthapuram/k2").setValue(entry("Ramesh", "Pattom", "u1"));
        Host.db("LaboursList/plumber/thiruvananthapuram/k3").setValue(entry("Vimala", "Nemom", "uid"));
        Host.db("user/u1").setValue(user("u1", "Ramesh", "Pattom", "Gates"));
        HomeActivity home = Host.startToHome();
        tapRow(home, R.id.maintopicsrecyclerView, 1);
        LaboursListActivity list = Host.follow(LaboursListActivity.class);

        // vimala narrows the list to k3 alone, so row 0 no longer matches position 0 of the full
        // list. The click must open k3, not k1.
        list.searchEdtTxt.setText("vimala");
        AddPersonsTest.row(list.laboursrecyclerView, 0).findViewById(R.id.labourItemLinear).performClick();
        LabourProfileActivity profile = Host.follow(LabourProfileActivity.class);
        assertEquals("k3", profile.key);
        // Shaji's rating is not shown on Vimala's page
        assertFalse(Host.texts(profile.getWindow().getDecorView()).contains("Binu"));
    }

    @Test
    public void storeInstitutionAndViewMoreTopicsOpenTheirLists() {
        // Store topics sort to Bakery then Textiles, so position 1 opens Textiles; the single
        // institution topic sits at position 0.
        Host.db("Stores").push().setValue(StartTest.topic("Bakery", "bakery"));
        Host.db("Stores").push().setValue(StartTest.topic("Textiles", "textiles"));
        Host.db("InstitutionsTopics").push().setValue(StartTest.topic("Schools", "schools"));
        Host.db("StoreList/textiles/thiruvananthapuram").push().setValue(entry("Kerala Silks", "Chalai", "uid"));
        Host.db("InstitutionsList/schools/thiruvananthapuram").push().setValue(entry("Model School", "Thycaud", "uid"));
        Host.db("LaboursList/carpenter/thiruvananthapuram").push().setValue(entry("Joseph", "Nemom", "uid"));
        HomeActivity home = Host.startToHome();

        tapRow(home, R.id.storetopicsrecyclerView, 1);
        assertEquals(Arrays.asList("Kerala Silks", "Chalai"), rows(Host.follow(LaboursListActivity.class)));
        tapRow(home, R.id.instituionsrecyclerView, 0);
        assertEquals(Arrays.asList("Model School", "Thycaud"), rows(Host.follow(LaboursListActivity.class)));

        // View more on the labour topics opens the full list, and the review flow is launched
        // there.
        home.findViewById(R.id.viewmoreTopicsTxt).performClick();
        FullTopicsListActivity full = Host.follow(FullTopicsListActivity.class);
        // the review flow is launched with the ReviewInfo it was granted
        assertEquals("onSuccess", ShadowLog.getLogsForTag("FLOW").get(0).msg);
        assertEquals(Arrays.asList("Carpenter", "Plumber"), Host.texts(full.maintopicsrecyclerView));
        // The full list's search ignores case and matches part of a title.
        full.searchEdtTxt.setText("CARP");
        Host.idle();
        assertEquals(Collections.singletonList("Carpenter"), Host.texts(full.maintopicsrecyclerView));
        // The tap on the filtered row opens the carpenter list, so taps follow the filtered item
        // rather than its original position.
        tapRow(full, R.id.maintopicsrecyclerView, 0);
        assertEquals(Arrays.asList("Joseph", "Nemom"), rows(Host.follow(LaboursListActivity.class)));

        // View more for stores opens the same full-list screen filled with store topics; tex
        // narrows it to Textiles.
        home.findViewById(R.id.viewmoreStorsTxt).performClick();
        full = Host.follow(FullTopicsListActivity.class);
        full.searchEdtTxt.setText("tex");
        Host.idle();
        tapRow(full, R.id.maintopicsrecyclerView, 0);
        assertEquals(Arrays.asList("Kerala Silks", "Chalai"), rows(Host.follow(LaboursListActivity.class)));
    }
}
