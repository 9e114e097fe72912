/*
 * Robolectric tests of the app's start, where the splash screen reads a server status from the
 * database and then opens Home, shows a popup, or both. Each test gets a freshly booted app from
 * Host.boot, seeds database paths and starts SplashScreenActivity. It then lets 3100 ms of
 * main-looper time pass, just past the splash's 3 s wait, and checks the texts on screen, the
 * popups and the started activities. getNextStartedActivity removes each intent it returns, so the
 * checks within a test must follow the order in which activities start.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;

    @Before
    public void boot() throws Exception {
        app = Host.boot();
    }

    static Map<String, Object> topic(String name, String id) {
        Map<String, Object> topic = new HashMap<>();
        topic.put("name", name);
        topic.put("icon", "https://example.com/" + id + ".png");
        topic.put("id", id);
        return topic;
    }

    @Test
    public void launcherOpensHomeFilledFromTheDatabase() {
        Host.db("ServerStatus/status/status").setValue("ok");
        Host.db("DomesticJobs").push().setValue(topic("Plumber", "plumber"));
        Host.db("Stores").push().setValue(topic("Grocery", "grocery"));
        Host.db("InstitutionsTopics").push().setValue(topic("Schools", "schools"));
        Map<String, Object> police = new HashMap<>();
        police.put("name", "Police");
        police.put("num", "100");
        Host.db("EmergencyContacts").push().setValue(police);

        HomeActivity home = Host.startToHome();

        // The test collects every text under the decor view and checks them with containsAll, so
        // their order and any extra texts do not matter; on failure the message lists all texts
        // found.
        List<String> texts = Host.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Plumber", "Grocery", "Schools", "Police", "100")));
    }

    /** Launches the splash with the given status and lets its 3 s pass; returns the popup shown, if any. */
    private PopupWindow launchWith(String status, int versioncode) {
        Map<String, Object> server = new HashMap<>();
        server.put("status", status);
        server.put("versioncode", versioncode);
        server.put("title", "Title " + status);
        server.put("sub", "Sub " + status);
        Host.db("ServerStatus/status").setValue(server);
        // getLatestPopupWindow still returns a popup from an earlier launch in the same test, so
        // the result is compared by identity with the one held before this launch.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Waits 3100 ms, which covers the 3 s splash delay with 100 ms to spare.
        Host.idleFor(3100);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup == before ? null : popup;
    }

    @Test
    public void serverStatusBranches() {
        // installed versionCode 12: update to 13 shows the popup, whose OK opens the store, and stays
        PopupWindow popup = launchWith("update", 13);
        // The popup's texts must be exactly the title, the sub text and the button label, in that
        // order.
        assertEquals(Arrays.asList("Title update", "Sub update", "OK"), Host.texts(popup.getContentView()));
        // While the popup is up, no activity has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        popup.getContentView().findViewById(R.id.btn).performClick();
        assertEquals("market://details?id=com.jalsanix.rr", shadowOf(app).getNextStartedActivity().getDataString());

        // update to 11 (below the installed one) opens Home with no popup
        assertNull(launchWith("update", 11));
        // The store intent was already taken at the check above, so the next started intent is the
        // Home one.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // any other status: the popup, OK only closes it, no Home
        popup = launchWith("maintenance", 0);
        assertEquals("Title maintenance", Host.texts(popup.getContentView()).get(0));
        popup.getContentView().findViewById(R.id.btn).performClick();
        // For this status the button only dismisses the popup and starts nothing.
        assertFalse(popup.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyQuotesAreCachedAndShownOnTheNextStart() {
        Host.db("ServerStatus/status/status").setValue("ok");
        Host.db("ServerStatus/status/dailyQuotes").push().setValue("Work is worship");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The first splash's pending work runs to completion here, so its quote is cached before
        // the second splash is built.
        Host.idle();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Work is worship", ((TextView) splash.findViewById(R.id.quoteTxt)).getText().toString());
    }

    @Test
    public void withoutNetworkTheRetrySnackbarShowsAndHomeStillOpens() {
        Host.db("ServerStatus/status/status").setValue("ok");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.idle();
        List<String> texts = Host.texts(splash.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("No internet Connection", "RETRY")));
        // Past the splash delay, Home is expected to open even without a network.
        Host.idleFor(3100);
        Host.follow(HomeActivity.class);
        // the status that arrives as well does not open Home a second time
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
