/*
 * Drives the settings screen the way a user would, opened from the main screen's menu, and checks
 * that each choice is written to the "PrefsTvGuide" preferences, summarized on its row, and
 * applied to the main screen once the settings result comes back. A second test calls GuideUi
 * directly to map stored language and night-mode strings onto a locale and an AppCompat mode. Both
 * tests rely on the repository being reset before each test and on the default night mode being
 * restored after it.
 */
package com.k3.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import app.ui2.GuideUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        // Starts each test from an empty repository, so programs or alarms left by an earlier test
        // cannot change what the screens show.
        AppTestSupport.resetRepository();
    }

    @After
    public void tearDown() {
        // The default night mode is static and outlives a test, so leaving NIGHT set here would
        // darken every screen that later tests build.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Picks the list entry at index through the screen's row and the list's dialog. The list posts
     * the dialog's dismiss to its window, which Robolectric never lays out, so it is dismissed here.
     */
    private static void choose(EditPreferences settings, int row, int index) {
        // Clicking the screen's row opens that preference's choice dialog, which becomes
        // Robolectric's latest dialog for the next line.
        settings.getListView().performItemClick(null, row, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, 0);
        dialog.dismiss();
        // Idling the main looper runs the messages the choice posted, such as summary updates,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsAreStoredAndTheMainScreenAppliesThem() throws Exception {
        // setup() takes the activity through create, start and resume, so its options menu can be
        // clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.string.settings);
        // The settings screen is started for a result, and reusing this intent lets receiveResult
        // later route RESULT_OK to the main screen's handler.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        EditPreferences settings = Robolectric.buildActivity(EditPreferences.class, intent).setup().get();

        // Row 0 is the language list, where index 1 stores "fi", as the assertions below check.
        choose(settings, 0, 1);
        // Day on a day system changes no look, so AppCompat leaves the new language's restart to the screen.
        choose(settings, 1, 1);
        // In row 2, index 2 stores 300 alarm seconds, which the row shows as "5 minutes".
        choose(settings, 2, 2);
        // Row 3 is a switch, so one click with no dialog turns the alarm sound on.
        settings.getListView().performItemClick(null, 3, 0);

        SharedPreferences prefs = settings.getSharedPreferences("PrefsTvGuide", 0);
        assertEquals("fi", prefs.getString("Language", null));
        assertEquals(300, prefs.getInt("AlarmSecs", 0));
        assertTrue(prefs.getBoolean("AlarmSound", false));
        assertEquals("Suomi", settings.findPreference("Language").getSummary());
        assertEquals("5 minutes", settings.findPreference("AlarmSecs").getSummary());
        // The stored changes set RESULT_OK, which is what makes the main screen reapply the
        // settings.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main.get()).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen has been rebuilt in Finnish, with the stored "fi" turned into the locale
        // fi_FI.
        assertEquals(new Locale("fi", "FI"), main.get().getResources().getConfiguration().getLocales().get(0));
        assertEquals("Asetukset", main.get().getString(R.string.settings));
        // A settings screen built afresh also takes its titles from the new locale.
        assertEquals("Kieli", Robolectric.buildActivity(EditPreferences.class).setup().get().findPreference("Language").getTitle());

        // A new night mode restarts every activity AppCompat knows of: keep it to this test's.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, so reflection must open it, and removing every other
        // delegate keeps the settings screen and the one built above from being recreated.
        delegates.setAccessible(true);
        ((Collection<WeakReference<AppCompatDelegate>>) delegates.get(null)).removeIf(d -> d.get() != main.get().getDelegate());
        // Index 2 of the night-mode row stores "NIGHT".
        choose(settings, 1, 2);
        assertEquals("NIGHT", prefs.getString("night_mode", null));
        assertEquals("Night", settings.findPreference("night_mode").getSummary());
        shadowOf(main.get()).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Receiving the result applies the stored NIGHT as MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The restarted screen's theme is the dark one.
        TypedValue light = new TypedValue();
        main.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // isLightTheme resolves to 0, which is false, once the dark theme is in force.
        assertEquals(0, light.data);
    }

    @Test
    public void languageAndNightModeChoices() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("PrefsTvGuide", 0);
        Locale system = Locale.getDefault();
        // Before any language is stored here, the app locale follows the JVM default, so setting
        // the default to Germany must give Germany back.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(Locale.GERMANY, GuideUi.getAppLocale(context));
        // The default is restored at once, because from here on the stored language decides the
        // locale.
        Locale.setDefault(system);
        prefs.edit().putString("Language", "fi").commit();
        assertEquals(new Locale("fi", "FI"), GuideUi.getAppLocale(context));
        prefs.edit().putString("Language", "en").commit();
        // Each stored code maps to one country: "en" gives en_US, just as "fi" gave fi_FI.
        assertEquals(new Locale("en", "US"), GuideUi.getAppLocale(context));

        // modes[i] pairs with expected[i] by index, so "AUTO" goes with MODE_NIGHT_AUTO_TIME and
        // "SYSTEM" with MODE_NIGHT_FOLLOW_SYSTEM.
        String[] modes = {"AUTO", "DAY", "NIGHT", "SYSTEM"};
        int[] expected = {AppCompatDelegate.MODE_NIGHT_AUTO_TIME, AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < modes.length; i++) {
            prefs.edit().putString("night_mode", modes[i]).commit();
            GuideUi.applyNightMode(context);
            // The mode string is the failure message, so a wrong mapping names the value that
            // caused it.
            assertEquals(modes[i], expected[i], AppCompatDelegate.getDefaultNightMode());
        }
    }
}
