package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.LoginActivity;
import com.jalsanix.rr.Activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The host's part: what Android does before and while the app runs, which Robolectric leaves out
 * (the manifest's content providers), and a user's way from one screen to the next.
 */
public final class Host {
    private Host() {
    }

    /** Creates the manifest's content providers, highest initOrder first, as Android does at start. */
    public static Application boot() throws Exception {
        // Android's VM name: Retrofit reads it to deliver its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // No run reaches an outside host: the news and location calls go to a closed local port
        // unless -Drr.api.url names a server here or a test serves them itself.
        if (System.getProperty("rr.api.url") == null) {
            System.setProperty("rr.api.url", "http://localhost:1/");
        }
        // A spinner reports a selection from its layout, as on Android, not also at once from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
        return app;
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app last asked for, as Android would. */
    public static <T extends Activity> T follow(Class<T> type) {
        return followWithLifecycle(type).get();
    }

    /** As follow, with the controller that drives the activity's later lifecycle (Back: pause, stop, destroy). */
    public static <T extends Activity> ActivityController<T> followWithLifecycle(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        idle();
        return activity;
    }

    /** The launcher activity, then the splash's 3 s, into Home. */
    public static HomeActivity startToHome() {
        return startHome().get();
    }

    /** As startToHome, with Home's controller. */
    public static ActivityController<HomeActivity> startHome() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle();
        idleFor(3100);
        return followWithLifecycle(HomeActivity.class);
    }

    /**
     * Signs in through LoginActivity as a user does: the number, the code the Auth stand-in logs,
     * Verify. Returns the user's uid; the screen it opens next is dropped.
     */
    public static String signIn(String tenDigits) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneNumberEdtTxt.setText(tenDigits);
        login.loginBtn.performClick();
        idle();
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            if (item.msg.startsWith("SMS code for +91" + tenDigits + ": ")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        login.otpEdtTxt.setText(code);
        login.loginBtn.performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
