/*
 * Checks the feedback fragment opened from Home's drawer. Empty text is refused with a toast and
 * writes nothing; filled text is pushed under FeedBack with the sender's name and uid. boot writes
 * the "ok" server status that Home needs in order to open.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.ui.send.SendFeedbackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void boot() throws Exception {
        Host.boot();
        Host.db("ServerStatus/status/status").setValue("ok");
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextIsSent() {
        String me = HomeTest.signInNamed("9876543210", "Anu", "");
        // The controller is kept so the activity can be destroyed later in the test.
        ActivityController<HomeActivity> app = Host.startHome();
        HomeActivity home = app.get();
        LoginTest.drawer(home, R.id.nav_send_feedback);
        SendFeedbackFragment feedback = (SendFeedbackFragment) LoginTest.shown(home);

        feedback.submitBtn.performClick();
        Host.idle();
        assertEquals("Enter feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(null, LoginTest.value("FeedBack"));

        feedback.feedbackEdtTxt.setText("More plumbers in Kollam");
        feedback.submitBtn.performClick();
        Host.idle();
        // FeedBack holds one pushed child whose key is not known in advance, so the first value is
        // taken.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) LoginTest.value("FeedBack")).values().iterator().next();
        assertEquals(Arrays.asList("Anu", me, "More plumbers in Kollam"),
                Arrays.asList(sent.get("name"), sent.get("uid"), sent.get("feedback")));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // sent again, and the app left (Back) before the write has completed
        feedback.feedbackEdtTxt.setText("And electricians");
        feedback.submitBtn.performClick();
        // Destroying Home before idling checks that the second send still completes, leaving
        // FeedBack with two children.
        app.pause().stop().destroy();
        Host.idle();
        assertEquals(2, ((Map<?, ?>) LoginTest.value("FeedBack")).size());
    }
}
