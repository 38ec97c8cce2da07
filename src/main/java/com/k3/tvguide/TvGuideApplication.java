package com.k3.tvguide;

import android.app.Application;

import app.ui.AnalyticsLogger;
import app.ui2.GuideUi;

public class TvGuideApplication extends Application {
    /**
     * Event logger of the loading tasks.
     */
    public static AnalyticsLogger appPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        appPreferences = new AnalyticsLogger(this);
        GuideUi.applyNightMode(this);
    }
}
