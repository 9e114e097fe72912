package com.jalsanix.rr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way Android does (README: "Start the app"): the providers, the launcher
 * activity, the splash's 3 s, then Home. The database stand-in reads its first contents from the
 * file named by -Ddb; the texts Home shows are printed and the screen is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = Host.boot();
        Activity shown = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.idle();
        Host.idleFor(3100);
        // With no "ok" server status (an empty database) the app stays on the splash.
        if (shadowOf(app).peekNextStartedActivity() != null) {
            shown = Host.follow(HomeActivity.class);
            // Home asks for the news after 1 s; the replies come in real time.
            for (int i = 0; i < 30; i++) {
                Host.idleFor(100);
                Thread.sleep(100);
            }
        }
        View screen = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getSimpleName() + " screen texts:");
        for (String text : Host.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("screenshot", "target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen saved to " + png);
    }
}
