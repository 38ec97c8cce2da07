// Stands in for the ad SDK's banner view (Google Mobile Ads), which can't be had here: it shows a
// plain box of the ad size and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    public String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        int width = size.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(size.width * density);
        setLayoutParams(new ViewGroup.LayoutParams(width, Math.round(size.height * density)));
    }

    /**
     * Resettable here; the SDK's AdView throws if the ad unit id is set twice.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad service here: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
