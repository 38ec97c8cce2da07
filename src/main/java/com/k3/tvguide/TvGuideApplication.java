/*
 * Runs once per process, before any screen: it sets the static logger, applies the stored night
 * mode and registers an inexact daily RTC alarm whose first broadcast comes a day after this
 * start. Registering again at every start finds the matching PendingIntent and replaces that alarm
 * instead of adding one. FLAG_IMMUTABLE exists only from Android M, so older versions pass no
 * flags.
 */
package com.k3.tvguide;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.ui.AnalyticsLogger;
import app.ui2.GuideUi;

import com.k3.tvguide.alarm.PreloaderReceiver;

public class TvGuideApplication extends Application {
    /**
     * Event logger of the loading tasks.
     */
    public static AnalyticsLogger analyticsLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static, so code without a context can reach the logger; it stays null until this line
        // runs.
        analyticsLogger = new AnalyticsLogger(this);
        // Applied here, so the first screen is already drawn in the chosen mode.
        GuideUi.applyNightMode(this);
        // PreloaderReceiver loads the channels and today's programs in the background once a day.
        Intent preload = new Intent(this, PreloaderReceiver.class).setAction("preload");
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(this, 0, preload, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }
}
