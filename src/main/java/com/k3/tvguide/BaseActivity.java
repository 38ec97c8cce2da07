/*
 * Every screen that extends it has its base context rebuilt in the app's chosen locale before
 * anything else reads resources. The Up button in the action bar finishes the screen. inAppLocale
 * is static, so EditPreferences, which does not extend this class, can reuse it.
 */
package com.k3.tvguide;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.GuideUi;

/**
 * Base of the app's screens: shows them in the language chosen in the settings; Up closes them.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        // Must wrap the context here, before the activity loads any resources, or the first layout
        // would use the system language.
        super.attachBaseContext(inAppLocale(base));
    }

    /** The context in the language chosen in the settings. */
    public static Context inAppLocale(Context base) {
        // Copies the current configuration so only the locale changes.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(GuideUi.getAppLocale(base));
        return base.createConfigurationContext(config);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's Up button; returning true ends the menu handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
