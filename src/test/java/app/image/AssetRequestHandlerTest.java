/*
 * Robolectric tests for AssetRequestHandler. The first checks which URIs canHandleRequest accepts;
 * the second loads an asset through a Picasso instance built with the handler added, then compares
 * its size with the same asset decoded directly from the asset manager.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AssetRequestHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AssetRequestHandler handler = new AssetRequestHandler(context);

    /**
     * Wraps a URI string in a Picasso Request so each case checks canHandleRequest alone.
     */
    private boolean handles(String uri) {
        return handler.canHandleRequest(new Request.Builder(Uri.parse(uri)).build());
    }

    @Test
    public void takesAndroidAssetFileUrisOnly() {
        // Only the file URI whose path starts at /android_asset is taken; the same segment deeper
        // in the path, the same path under http, and a bare root all fail.
        assertTrue(handles("file:///android_asset/images/android-logo-mask.png"));
        assertFalse(handles("file:///sdcard/android_asset/a.png"));
        assertFalse(handles("http://example.com/android_asset/a.png"));
        assertFalse(handles("file:///"));
    }

    @Test
    public void picassoLoadsTheAssetThroughIt() throws Exception {
        Picasso picasso = new Picasso.Builder(context).addRequestHandler(handler).build();
        // RequestCreator.get() runs off the main thread, as Picasso requires.
        Callable<Bitmap> load = () -> picasso.load("file:///android_asset/images/android-logo-mask.png").get();
        // Blocks until the worker finishes; a failed load comes back as an ExecutionException and
        // fails the test.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(load).get();
        try (InputStream asset = context.getAssets().open("images/android-logo-mask.png")) {
            Bitmap expected = BitmapFactory.decodeStream(asset);
            // Width and height are compared, not pixels.
            assertEquals(expected.getWidth(), bitmap.getWidth());
            assertEquals(expected.getHeight(), bitmap.getHeight());
        }
        // Set on the handler's first load: this handler, not Picasso's own, read the asset.
        assertNotNull(handler.assetManager);
    }
}
