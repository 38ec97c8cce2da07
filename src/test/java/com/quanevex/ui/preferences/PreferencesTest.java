/*
 * Checks the app's custom preferences on a plain host activity: the list summary with its prefix,
 * the accessibility and notification-listener switches that follow whether their services are
 * enabled, and the help, feedback, close-app and launch entries. Each click is followed by idling
 * the main looper, because the preferences post their work. The result is then read from the next
 * started intent, the latest toast or the preference's state.
 */
package com.quanevex.ui.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.viewpager.widget.ViewPager;

import com.quanevex.system.messaging.AccessibilityEventService;
import com.quanevex.ui.helppager.HelpPagerActivity;

import notifications.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AttributeSet noAttributes = Robolectric.buildAttributeSet().build();

    /** Shows the preferences as a preference screen does. */
    private PreferenceScreen show(Preference... preferences) {
        PreferenceScreen screen = new PreferenceManager(activity).createPreferenceScreen(activity);
        for (Preference preference : preferences) {
            screen.addPreference(preference);
        }
        // onAttached runs the preferences' attach step, where the switches compare their checked
        // state with the system settings.
        screen.onAttached();
        return screen;
    }

    /** Runs the click's posted work and returns the activity it started, if any. */
    private Intent clicked(Preference preference) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the shadow's queue, so each call sees only what the latest click
        // started, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsPrefixAndChosenEntry() {
        ListPreferenceShowSummary list = new ListPreferenceShowSummary(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.summary, "Quality").build());
        list.setEntries(new CharSequence[] {"Low", "High"});
        list.setEntryValues(new CharSequence[] {"l", "h"});
        assertEquals("Quality", list.getSummary());
        // Value "h" maps through the entry values to "High", giving "Quality High".
        assertTrue(list.callChangeListener("h"));
        assertEquals("Quality High", list.getSummary());
    }

    @Test
    public void switchesOpenTheSettingsWhenSwitchedOnWhileTheirServiceIsOff() {
        AccessibilitySwitchPreference accessibility = new AccessibilitySwitchPreference(activity, noAttributes);
        NotificationListenerSwitchPreference listener = new NotificationListenerSwitchPreference(activity, noAttributes);
        accessibility.setChecked(true);
        listener.setChecked(true);
        PreferenceScreen screen = show(accessibility, listener);
        // Checked before attaching, both switches turn off because neither service is enabled in
        // the settings yet.
        assertFalse(accessibility.isChecked());
        assertFalse(listener.isChecked());
        assertEquals(listener.offSummary, listener.getSummaryOff());

        // A click opens the settings page. The accessibility switch then shows on, while the
        // listener switch stays off until its service is enabled.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, clicked(accessibility).getAction());
        assertTrue(accessibility.isChecked());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", clicked(listener).getAction());
        assertFalse(listener.isChecked());

        ContentResolver resolver = activity.getContentResolver();
        String pkg = activity.getPackageName();
        // The enabled services form a colon-separated list with another service first, so the
        // app's entry has to be found among others.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + pkg + "/" + AccessibilityEventService.class.getName());
        Settings.Secure.putString(resolver, "enabled_notification_listeners", pkg + "/" + NotificationListener.class.getName());
        // With its listener enabled, a click opens no settings and just turns the switch on.
        assertNull(clicked(listener));
        assertTrue(listener.isChecked());
        // Attaching again makes both switches read the new settings.
        screen.onAttached();
        assertTrue(accessibility.isChecked());
        assertTrue(listener.isChecked());
    }

    @Test
    public void helpOpensTheHelpPages() {
        Intent intent = clicked(new HtmlHelpPreference(activity, noAttributes));
        assertEquals(HelpPagerActivity.class.getName(), intent.getComponent().getClassName());
        HelpPagerActivity help = Robolectric.buildActivity(HelpPagerActivity.class, intent).setup().get();
        // The help activity's content view holds the ViewPager as its first child.
        ViewPager pager = (ViewPager) help.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        // One page per entry of the help_pages array.
        assertEquals(help.getResources().getStringArray(com.k3.tvguide.R.array.help_pages).length, pager.getAdapter().getCount());
        assertTrue(((TextView) pager.getChildAt(0)).getText().toString().startsWith("Programs"));
    }

    @Test
    public void feedbackOpensAMailOrSaysItCannot() {
        EmailFeedbackPreference feedback = new EmailFeedbackPreference(activity, noAttributes);
        // No app handles a mailto SENDTO intent yet, so nothing starts and a toast says so.
        assertNull(clicked(feedback));
        assertEquals("Unable to send email.", ShadowToast.getTextOfLatestToast());

        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        // A default-category SENDTO filter for mailto, registered for a made-up activity, lets the
        // intent resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        Intent mail = clicked(feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"tvguide@feedback.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void closeAppSaysHowToStartAgainAndEndsTheProcess() {
        clicked(new CloseAppPreference(activity, noAttributes));
        assertEquals("Start the application again by clicking the icon", ShadowToast.getTextOfLatestToast());
        // ShadowProcess records the kill of the app's own process instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void launchStartsTheNamedActivity() {
        LaunchActivityPreference launch = new LaunchActivityPreference(activity, noAttributes);
        // Made with no attributes, the entry starts disabled.
        assertFalse(launch.isEnabled());
        launch.activityClassName = HelpPagerActivity.class.getName();
        // Called directly, because performClick ignores a disabled preference.
        launch.onPreferenceClick(launch);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(launch.activityClassName, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        launch.activityClassName = "no.such.Activity";
        launch.onPreferenceClick(launch);
        shadowOf(Looper.getMainLooper()).idle();
        // A class that does not exist makes the start fail, and a toast is shown instead of an
        // exception.
        assertEquals("Failed to start activity", ShadowToast.getTextOfLatestToast());
    }
}
