/*
 * Holds one pending image load: its Picasso request data, sizing and caching options, cache key,
 * tag, error drawable and a weak handle to the target it will fill. Each target is wrapped in a
 * RequestReference that remembers its owning Request and is registered on the shared static queue.
 * Whatever drains that queue can then map a collected target back to its request. The paused and
 * cancelled flags are plain mutable fields, and cancel only sets the latter.
 */
package app.image;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class Request<T> {
    public final com.squareup.picasso.Request requestData;
    public final int targetWidth;
    public final int targetHeight;
    public final boolean centerCrop;
    public final int memoryPolicy;

    public final Picasso picasso;
    public final Object tag;
    public final WeakReference<T> target;
    public final String key;
    public final Drawable errorDrawable;

    public boolean paused;

    /** Collected targets' references; Picasso's own queue is not public. */
    public static final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    /**
     * A weak reference that also carries its Request, so an entry taken from referenceQueue tells
     * which request lost its target.
     */
    public static class RequestReference<M> extends WeakReference<M> {
        public final Request request;

        public RequestReference(Request request, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.request = request;
        }
    }

    public Request(Picasso picasso, T target, com.squareup.picasso.Request requestData, int targetWidth, int targetHeight,
            int memoryPolicy, Drawable errorDrawable, String key, Object tag,
            boolean centerCrop) {
        this.picasso = picasso;
        this.requestData = requestData;
        // The target is held weakly, so a pending request never keeps a view alive. Once it is
        // collected, this reference is enqueued on referenceQueue.
        this.target = target == null ? null
                : new RequestReference<>(this, target, referenceQueue);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.centerCrop = centerCrop;
        this.memoryPolicy = memoryPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // With no tag given, the request tags itself, so tag is never null.
        this.tag = (tag != null ? tag : this);
    }

    public boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public T getTarget() {
        // Returns null both when no target was given and when the target has been collected, so
        // callers must handle either case.
        return target == null ? null : target.get();
    }
}
