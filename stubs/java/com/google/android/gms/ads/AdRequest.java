// Stands in for the ad SDK's AdRequest (Google Mobile Ads), which can't be had here.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
