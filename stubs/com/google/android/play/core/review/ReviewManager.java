/*
 * Stand-in for Play in-app review's ReviewManager: there is no Play Store here, so a review flow
 * is granted at once and "launched" without showing anything.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    /** Fails when there is no ReviewInfo from requestReviewFlow to launch. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return new Task<>(null, new IllegalArgumentException("No ReviewInfo to launch"));
        }
        return new Task<>(null, null);
    }
}
