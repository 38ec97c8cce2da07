// Stand-in for the Play Store in-app review token, which can't be had here.
package com.google.android.play.core.review;

public class ReviewInfo {
}
