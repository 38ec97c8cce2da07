// Stand-in for the Play Store in-app review factory, which can't be had here.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    /**
     * Ignores context, unlike the library's factory.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
