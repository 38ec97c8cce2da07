/*
 * Chains the in-app review: a successful review request launches the review flow on the activity.
 * When that flow ends, the installed versionName is stored as RateVersion in RatePrefs if it
 * differs from rateVersion. A failed request ends silently, and so does a package lookup that
 * fails.
 */
package rating;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Launches the in-app review once its request completes. When the review flow ends, the app's
 * version replaces the rate version, so the prompt stops until the version changes.
 */
public final class RateReviewListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final Activity activity;
    public final String rateVersion;

    public RateReviewListener(ReviewManager reviewManager, Activity activity, String rateVersion) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.rateVersion = rateVersion;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // A failed request has no ReviewInfo, and getResult would throw, so nothing launches.
        if (!task.isSuccessful()) {
            return;
        }
        // The flow's completion comes whether or not the user left a review, since the review API
        // does not report that.
        reviewManager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(flow -> {
            try {
                String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                // Example: a rateVersion of 1.2 with 1.3 installed stores 1.3; equal versions skip
                // the write.
                if (!version.equals(rateVersion)) {
                    activity.getSharedPreferences("RatePrefs", Context.MODE_PRIVATE).edit().putString("RateVersion", version).apply();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        });
    }
}
