/*
 * Robolectric tests of registering as a worker, shop or institution, from the drawer's register
 * screen and from the profile page's popup, and of the request to add other persons. boot seeds
 * one topic in each of three topic lists and a user named Anu. submit fills a form step by step
 * and checks each validation toast on the way. The tests then read back RegisterList/<uid>, the
 * user's flags and the stored alerts. The add-person test moves through the request, pending and
 * approved states by changing user/<uid>/canaddpersons between Home starts.
 */
package com.jalsanix.rr;

import static com.jalsanix.rr.LoginTest.drawer;
import static com.jalsanix.rr.LoginTest.prefs;
import static com.jalsanix.rr.LoginTest.shown;
import static com.jalsanix.rr.LoginTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalsanix.rr.Activity.AddInstitutionActivity;
import com.jalsanix.rr.Activity.AddLabourActivity;
import com.jalsanix.rr.Activity.AddShopActivity;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.RegisterActivity;
import com.jalsanix.rr.ui.Fragment.ProfileFragment;
import com.jalsanix.rr.ui.alert.AlertFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The signed-in user's uid, which keys both the registration entry and the user record.
     */
    private String uid;

    /** Signs in twice, so the second login finds a record with a name and stores it. */
    @Before
    public void boot() throws Exception {
        Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
        // The register popup suggests the topic ids that Home saves; each of the three lists
        // replaces them when it is empty.
        Host.db("DomesticJobs").push().setValue(StartTest.topic("Plumber", "plumber"));
        Host.db("Stores").push().setValue(StartTest.topic("Grocery", "grocery"));
        Host.db("InstitutionsTopics").push().setValue(StartTest.topic("Schools", "schools"));
        uid = Host.signIn("9876543210");
        // The name is written between the two sign-ins; the registration entry copies it.
        Host.db("user/" + uid + "/name").setValue("Anu");
        Host.signIn("9876543210");
    }

    /** Fills the form (role, category) and submits, checking the two toasts on the way. */
    static void submit(View form, int role, String category) {
        form.findViewById(R.id.foryouBtn).performClick();
        // The district spinner reports its selection once the shown form is laid out.
        Host.idle();
        Button submit = form.findViewById(R.id.submitbtn);
        submit.performClick();
        // With no role checked, the submit only raises this toast.
        assertEquals("Select category", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(role)).setChecked(true);
        submit.performClick();
        // A role is checked but the category is empty, so this toast comes next.
        assertEquals("Enter category", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.categoryEdtTxt)).setText(category);
        submit.performClick();
        // Idling lets the registration writes finish before the form's panels are checked.
        Host.idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.successLinear).getVisibility());
        // The success panel shows and the submit button is hidden, so this form cannot be sent
        // twice.
        assertEquals(View.GONE, submit.getVisibility());
    }

    @Test
    public void registerFromTheDrawer() {
        HomeActivity home = Host.startToHome();
        drawer(home, R.id.nav_register);
        RegisterActivity register = Host.follow(RegisterActivity.class);
        submit(register.getWindow().getDecorView(), R.id.employeeCheck, "Plumber");

        Map<?, ?> entry = (Map<?, ?>) value("RegisterList/" + uid);
        assertEquals(true, entry.get("employee"));
        assertEquals("Plumber", entry.get("category"));
        // No district was picked, so the value is the spinner's initial selection.
        assertEquals("thiruvananthapuram", entry.get("district"));
        assertEquals("Anu", entry.get("name"));
        assertEquals(uid, entry.get("uid"));
        // isemployee is stored as the string "true", while the entry's employee flag is a boolean.
        assertEquals("true", value("user/" + uid + "/isemployee"));
        // An alert titled Approval pending is also stored, first in the alert list.
        assertEquals("Approval pending", prefs().getAlertList().get(0).getTitle());
    }

    @Test
    public void registerPopupOfTheProfilePageThenAlertsListAndClear() {
        HomeActivity home = Host.startToHome();
        drawer(home, R.id.nav_profile);
        ((ProfileFragment) shown(home)).registerBtn.performClick();
        // The profile page's register button opens a popup window rather than an activity; its
        // content view is the form.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        submit(popup, R.id.shopCheck, "Grocery");
        assertEquals(true, value("RegisterList/" + uid + "/shop"));
        // A shop registration sets isemployee as well.
        assertEquals("true", value("user/" + uid + "/isemployee"));

        drawer(home, R.id.nav_alert);
        AlertFragment alerts = (AlertFragment) shown(home);
        Host.idle();
        // The alert list shows the completion alert that names the category.
        assertTrue(Host.texts(alerts.view).toString(),
                Host.texts(alerts.view).contains("Registration completed for Grocery"));
        alerts.clearAllAlert.performClick();
        assertEquals(View.VISIBLE, alerts.emptyListTxt.getVisibility());
        // Clearing empties both the shown list and the stored alerts.
        assertTrue(prefs().getAlertList().isEmpty());
    }

    @Test
    public void addPersonRequestThenPendingThenTheAddPanel() {
        HomeActivity home = Host.startToHome();
        drawer(home, R.id.nav_register);
        RegisterActivity register = Host.follow(RegisterActivity.class);
        register.findViewById(R.id.addAnotherpersonBtn).performClick();
        // The request is sent from the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("pending", value("user/" + uid + "/canaddpersons"));

        drawer(home, R.id.nav_register);
        Button pending = Host.follow(RegisterActivity.class).findViewById(R.id.addAnotherpersonBtn);
        assertFalse(pending.isEnabled());
        // While the request is pending, the button is disabled and says so.
        assertEquals("Pending verification", pending.getText().toString());

        // Approval is simulated by writing "true", and Home is started again so the register
        // screen reads the new value.
        Host.db("user/" + uid + "/canaddpersons").setValue("true");
        home = Host.startToHome();
        drawer(home, R.id.nav_register);
        register = Host.follow(RegisterActivity.class);
        register.findViewById(R.id.addAnotherpersonBtn).performClick();
        // Once approved, the same button opens the add-person panel.
        assertEquals(View.VISIBLE, register.findViewById(R.id.addpersonLinear).getVisibility());
        register.findViewById(R.id.addLabourBtn).performClick();
        assertEquals(AddLabourActivity.class.getName(), next());
        register.findViewById(R.id.addshopBtn).performClick();
        assertEquals(AddShopActivity.class.getName(), next());
        register.findViewById(R.id.addinstitutionBtn).performClick();
        assertEquals(AddInstitutionActivity.class.getName(), next());
    }

    private static String next() {
        // Takes the next started activity off the application's queue, so each call sees the one
        // after.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
