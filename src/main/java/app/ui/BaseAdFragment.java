package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.k3.tvguide.R;

/**
 * Base for fragments that show a banner in R.id.ad_frame. The banner appears only while ads are
 * switched on in AdPreferences and the subclass enables them.
 */
public abstract class BaseAdFragment extends Fragment {
    public AdView adView;

    public String getAdUnitId() {
        return getResources().getString(R.string.AdmobKey);
    }

    public abstract AdSize getAdSize();

    public abstract boolean isAdEnabled();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adView != null) {
            adView.pause();
        }
    }

    /** Takes the banner off the view that shows it, if any. */
    public void removeAdView() {
        if ((adView != null) && (adView.getParent() != null)) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle instate) {
        super.onViewCreated(view, instate);

        if (AdPreferences.isShowAds(getActivity()) && isAdEnabled()) {
            try {
                FragmentActivity activity = getActivity();
                // The AdView is built once per fragment instance. Each view made for the fragment
                // takes it over from the previous one and requests a new ad for it.
                if ((adView == null) && (activity != null)) {
                    adView = new AdView(activity);
                    adView.setAdSize(getAdSize());
                    adView.setAdUnitId(getAdUnitId());
                }
                removeAdView();
                FrameLayout adFrame = view.findViewById(R.id.ad_frame);
                adFrame.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (NoClassDefFoundError ex) {
                // Ads SDK not available; continue without ads
            }
        }
    }
}
