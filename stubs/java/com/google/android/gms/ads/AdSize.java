// Stands in for the ad SDK's AdSize (Google Mobile Ads), which can't be had here.
package com.google.android.gms.ads;

/** A banner size in dp; a width of -1 fills the parent. */
public final class AdSize {
    /**
     * Fixed 50 dp high; the SDK's varies by screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
