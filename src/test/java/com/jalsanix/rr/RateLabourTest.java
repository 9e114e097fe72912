/*
 * Robolectric tests of the rate screen reached from the drawer's tools item. The friends stored
 * under friend/<me> are listed, each with a Rate or Rated button. Tapping a row opens a popup
 * prefilled with the user's earlier review, and submitting writes the stars and text into that
 * friend's ratings: a new entry, or the user's own entry updated in place. The first test seeds
 * this data before open, since the list is loaded as the screen opens. Rows are found by name
 * because their order is not fixed.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.RateLabourActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RateLabourTest {
    /**
     * The signed-in user's uid; the friend list and the user's own ratings are keyed by it.
     */
    private String me;

    @Before
    public void boot() throws Exception {
        Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
    }

    /** Drawer, "Rate your labour": the friends list, laid out. */
    private RateLabourActivity open() {
        HomeActivity home = Host.startToHome();
        LoginTest.drawer(home, R.id.nav_tools);
        RateLabourActivity rate = Host.follow(RateLabourActivity.class);
        // Measuring and a 2000 px tall layout create the row views so they can be found and
        // tapped.
        rate.recyclerListFrends.measure(0, 0);
        rate.recyclerListFrends.layout(0, 0, 1000, 2000);
        return rate;
    }

    /** The friend's row (friends come in the order of the friend map's HashMap). */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError("no row " + name);
    }

    private static String label(RecyclerView list, String name) {
        return ((Button) row(list, name).findViewById(R.id.rateButton)).getText().toString();
    }

    /** Taps the friend's row; returns the rate popup's text as it opened, then rates. */
    private static String rate(RateLabourActivity screen, String name, float stars) {
        ((View) row(screen.recyclerListFrends, name).findViewById(R.id.txtName).getParent().getParent().getParent()).performClick();
        // The row is tapped on the view three parents above its name text; the popup the screen
        // then holds is read straight away.
        View popup = screen.popupWindow.getContentView();
        EditText text = popup.findViewById(R.id.labourRateEdtTxt);
        // Read before typing, so it is the text the popup opened with.
        String shown = text.getText().toString();
        ((RatingBar) popup.findViewById(R.id.labourRateBar)).setRating(stars);
        text.setText("Rated " + stars);
        popup.findViewById(R.id.labourRateButton).performClick();
        // Idling lets the rating write finish before the caller reads the database.
        Host.idle();
        return shown;
    }

    /** Ravi has ratings by someone else and by me; Sasi has one by someone else only. */
    private void seed() {
        me = HomeTest.signInNamed("9876543210", "Anu", "");
        Map<String, Object> ravi = LabourProfileTest.user("labour1", "Ravi");
        Map<String, Object> raviRatings = new HashMap<>();
        raviRatings.put("r1", ProfilePageTest.rating("Binu", "b", 3.0));
        // My own rating on Ravi, under key r2 with the review Neat, is what his popup should show.
        Map<String, Object> mine = ProfilePageTest.rating("Anu", me, 4.0);
        mine.put("userrate", "Neat");
        raviRatings.put("r2", mine);
        ravi.put("ratings", raviRatings);
        Host.db("user/labour1").setValue(ravi);
        Map<String, Object> sasi = LabourProfileTest.user("labour2", "Sasi");
        sasi.put("ratings", Collections.singletonMap("s1", ProfilePageTest.rating("Binu", "b", 2.0)));
        Host.db("user/labour2").setValue(sasi);
        // Each push gets its own generated key, and the value is the friend's uid.
        Host.db("friend/" + me).push().setValue("labour1");
        Host.db("friend/" + me).push().setValue("labour2");
    }

    @Test
    public void friendsAreListedRatedAndUpdated() {
        seed();
        RateLabourActivity screen = open();
        List<String> texts = Host.texts(screen.recyclerListFrends);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ravi", "Sasi")));
        // Ravi already carries my rating, so his button reads Rated; Sasi only has Binu's, so his
        // reads Rate.
        assertEquals(Arrays.asList("Rated", "Rate"), Arrays.asList(label(screen.recyclerListFrends, "Ravi"), label(screen.recyclerListFrends, "Sasi")));

        // Sasi: a new rating, next to the other one.
        assertEquals("", rate(screen, "Sasi", 5));
        // Submitting closes the screen, which is why open is called again before Ravi is rated.
        assertTrue(screen.isFinishing());
        // Entries read as uid:stars; Sasi keeps Binu's 2 and gains my 5.
        assertEquals(Arrays.asList("b:2", me + ":5"), LabourProfileTest.stars("user/labour2/ratings"));

        // Ravi: my rating is shown and updated in place.
        screen = open();
        // Ravi's popup opened with my earlier review.
        assertEquals("Neat", rate(screen, "Ravi", 2));
        // Still two entries: mine went from 4 to 2 instead of a new entry being added.
        assertEquals(Arrays.asList("b:3", me + ":2"), LabourProfileTest.stars("user/labour1/ratings"));
        // Same key r2, so the update landed on my existing entry.
        assertEquals("Rated 2.0", ((Map<?, ?>) LoginTest.value("user/labour1/ratings/r2")).get("userrate"));
    }

    @Test
    public void friendsWithoutARecordLeaveTheListEmpty() {
        me = HomeTest.signInNamed("9876543210", "Anu", "");
        // A friend link to a uid that has no user record.
        Host.db("friend/" + me).push().setValue("gone");
        RateLabourActivity screen = open();
        // The missing friend gives no row, and the loading popup is closed anyway.
        assertEquals(0, screen.recyclerListFrends.getChildCount());
        assertFalse(screen.util.loadingWindow.isShowing());
    }
}
