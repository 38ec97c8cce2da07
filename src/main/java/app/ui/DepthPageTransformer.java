package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages at or left of centre slide normally. Pages to the right fade, shrink and lag behind. At
 * position 0.5: alpha 0.75, shift -0.25 × width, scale 0.9 + 0.5 × 0.1 = 0.95.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1.0f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0.5f);
        } else if (position <= 0.0f) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1.0f);
            // All properties are reset here because the same view may still carry the shift and
            // scale from the right-hand range.
            view.setTranslationX(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);

        } else if (position <= 1.0f) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position * 0.5f);

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position * 0.5f);

            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                    + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0.5f);
        }
    }
}
