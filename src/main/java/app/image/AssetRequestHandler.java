/*
 * Serves Picasso image requests whose URI points into the app's bundled assets, returning the
 * asset as an Okio stream. canHandleRequest picks the matching URIs, and load fetches the
 * AssetManager once, under a lock, before opening the path that follows the fixed prefix.
 */
package app.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import okio.Okio;
import okio.Source;

import java.io.IOException;

public class AssetRequestHandler extends RequestHandler {
    public final Context context;
    public final Object lock = new Object();
    public AssetManager assetManager;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return ("file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0)));
    }

    @Override public Result load(Request request, int networkPolicy)
            throws IOException {
        // The second null check inside the lock stops two threads that both saw null from each
        // fetching the AssetManager.
        if (assetManager == null) {
            synchronized (lock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }

        // skip the "file:///android_asset/" prefix (22 characters)
        Source source = Okio.source(assetManager.open(request.uri.toString().substring(22)));
        return new Result(source, Picasso.LoadedFrom.DISK);
    }
}
