// Stand-in for the Play Store in-app review service, which can't be had here: every flow
// completes at once and shows nothing.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * A class here, where the library declares an interface.
 */
public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null);
    }
}
