/*
 * Tests phone-number login: typing the number, reading the six-digit code the auth layer writes to
 * the "FirebaseAuth" log tag, verifying it, and what follows. Checks cover the user record written
 * for a new account, preferences filled for an existing one, which screen opens next for each
 * caller, number and code errors, and logout clearing the session. value, click and the code
 * helpers are static so other test classes use them too.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.LabourProfileActivity;
import com.jalsanix.rr.Activity.LaboursListActivity;
import com.jalsanix.rr.Activity.LoginActivity;
import com.jalsanix.rr.Activity.SplashScreenActivity;
import com.jalsanix.rr.ui.Fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void boot() throws Exception {
        // A fresh database and no signed-in user before each test.
        Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
    }

    /** A drawer item chosen as a user does. */
    static void drawer(HomeActivity home, int itemId) {
        // Fires the drawer item's handler as a tap would, then runs the navigation it posts.
        home.navigationView.getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
    }

    /** The fragment the drawer's navigation shows now. */
    static Fragment shown(HomeActivity home) {
        // The nav host's child manager holds the current destination first; an empty list makes
        // get(0) throw.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
    }

    static Object value(String path) {
        // A one-element array lets the anonymous listener store the result, since captured locals
        // must be effectively final.
        Object[] out = new Object[1];
        Host.db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called on the main looper, so without this idle out[0] stays null. An
        // empty path or a cancelled read also returns null, as onCancelled stores nothing.
        Host.idle();
        return out[0];
    }

    /** The last code the Auth stand-in "sent" (logged) to the number. */
    static String sentCode(String tenDigits) {
        // The last matching log line wins, so after a resend the newest code is used; the code is
        // the line's last 6 characters, and null when no line matches.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            if (item.msg.startsWith("SMS code for +91" + tenDigits + ": ")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    /**
     * The same two taps as Host.signIn, but started activities stay queued so the test can follow
     * the next screen.
     */
    static void enter(LoginActivity login, String tenDigits) {
        login.phoneNumberEdtTxt.setText(tenDigits);
        login.loginBtn.performClick();
        Host.idle();
        login.otpEdtTxt.setText(sentCode(tenDigits));
        login.loginBtn.performClick();
        Host.idle();
    }

    static AppPreferences prefs() {
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void drawerLoginOfANewUserWritesTheRecordAndOpensTheProfilePage() {
        HomeActivity home = Host.startToHome();
        drawer(home, R.id.nav_login);
        LoginActivity login = Host.follow(LoginActivity.class);
        login.phoneNumberEdtTxt.setText("9876543210");
        login.loginBtn.performClick();
        Host.idle();
        // The first tap with a valid number shows the code entry and names the number with +91.
        assertEquals(View.VISIBLE, login.otpEnterLinear.getVisibility());
        assertEquals("Enter OTP sent to +919876543210", login.otpmsgTxt.getText().toString());
        login.otpEdtTxt.setText(sentCode("9876543210"));
        login.loginBtn.performClick();
        Host.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A new user's record holds all six fields, with the number in +91 form.
        Map<?, ?> record = (Map<?, ?>) value("user/" + uid);
        assertTrue(record.toString(), record.keySet().containsAll(
                Arrays.asList("name", "profilepic", "uid", "emailid", "location", "phonenumber")));
        assertEquals("+919876543210", record.get("phonenumber"));
        assertEquals(uid, prefs().getUserUID());
        HomeActivity next = Host.follow(HomeActivity.class);
        // Home is opened with "from" set to "login".
        assertEquals("login", next.getIntent().getStringExtra("from"));
        // After 600 ms of looper time the drawer destination shown is the profile page.
        Host.idleFor(600);
        assertTrue(shown(next) instanceof ProfileFragment);
    }

    @Test
    public void logoutOnTheProfilePageThenAnExistingUserLogsInAgain() {
        String uid = Host.signIn("9876543210");
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Anu");
        user.put("emailid", "anu@example.com");
        user.put("profilepic", "https://example.com/anu.png");
        user.put("isemployee", "true");
        // updateChildren merges these fields into the record, keeping the uid and number written
        // at sign-in.
        Host.db("user/" + uid).updateChildren(user);
        HomeActivity home = Host.startToHome();
        drawer(home, R.id.nav_profile);
        ((ProfileFragment) shown(home)).logoutBtn.performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout clears the stored uid and number to empty strings.
        assertEquals("", prefs().getUserUID());
        assertEquals("", prefs().getPhoneNumber());
        // Logout leads to the splash screen; 3100 ms passes its delay before Home opens.
        Host.follow(SplashScreenActivity.class);
        Host.idleFor(3100);

        home = Host.follow(HomeActivity.class);
        drawer(home, R.id.nav_login);
        enter(Host.follow(LoginActivity.class), "9876543210");
        // An existing user is greeted by name, and the record's fields fill the preferences.
        assertEquals("Hai Anu", ShadowToast.getTextOfLatestToast());
        assertEquals("Anu", prefs().getName());
        assertEquals("anu@example.com", prefs().getEmailid());
        assertEquals("https://example.com/anu.png", prefs().getProfilePic());
        assertEquals("true", prefs().isLabour());
        Host.follow(HomeActivity.class);
    }

    @Test
    public void loginFromAProtectedActionReturnsToTheCaller() {
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Plumber", "plumber"));
        Host.db("LaboursList/plumber/thiruvananthapuram").push().setValue(BrowseTest.entry("Ravi", "Kollam", "uid"));
        HomeActivity home = Host.startToHome();
        click(home, "Plumber");
        LaboursListActivity list = Host.follow(LaboursListActivity.class);
        click(list, "Ravi");
        LabourProfileActivity profile = Host.follow(LabourProfileActivity.class);
        profile.rateBtn.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's login button starts LoginActivity with "from" set to "inside".
        popup.getContentView().findViewById(R.id.login_Btn).performClick();

        LoginActivity login = Host.follow(LoginActivity.class);
        assertEquals("inside", login.getIntent().getStringExtra("from"));
        enter(login, "9876543210");
        // Coming from inside, login finishes itself and starts nothing, so the caller returns.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(prefs().getUserUID().isEmpty());
    }

    @Test
    public void numberChecksWrongCodeAndTheCountdownStopsWhenTheCodeArrives() {
        HomeActivity home = Host.startToHome();
        drawer(home, R.id.nav_login);
        LoginActivity login = Host.follow(LoginActivity.class);
        login.loginBtn.performClick();
        // An empty number gives an error on the field.
        assertEquals("Enter phone number", login.phoneNumberEdtTxt.getError().toString());
        login.phoneNumberEdtTxt.setText("abc");
        login.loginBtn.performClick();
        // Letters are rejected and the number entry stays shown.
        assertEquals("Phone number invalid!", login.phoneNumberEdtTxt.getError().toString());
        assertEquals(View.VISIBLE, login.phoneNumberLinear.getVisibility());

        login.phoneNumberEdtTxt.setText("9876543210");
        login.loginBtn.performClick();
        Host.idle();
        // the code has arrived: the countdown is stopped, so the timer offers no resend
        Host.idleFor(60_000);
        assertEquals("", login.timerTxt.getText().toString());
        assertEquals(View.GONE, login.resentBtn.getVisibility());

        // A five-digit code is wrong: it sets the error on the field and on the message, and signs
        // nobody in.
        login.otpEdtTxt.setText("12345");
        login.loginBtn.performClick();
        Host.idle();
        assertEquals("Invalid code.", login.otpEdtTxt.getError().toString());
        assertEquals("Invalid code.", login.verificationprocessMsgTxt.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        login.otpEdtTxt.setText(sentCode("9876543210"));
        login.loginBtn.performClick();
        Host.idle();
        // The logged code then signs the user in and Home opens.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        Host.follow(HomeActivity.class);
    }

    /** Taps the row or tile that shows the text. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor, since the tile or row handles the tap rather
        // than its text; if no view shows the text, find returns null and this line fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.idle();
    }

    /**
     * Depth-first in child order; returns the first TextView whose text equals text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
