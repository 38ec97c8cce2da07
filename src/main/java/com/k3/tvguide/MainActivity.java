/*
 * Main screen: it reads the visible channels from the repository, starts the store billing, puts
 * the start times in the action bar's list navigation and installs MainFragment. Day pages load on
 * demand through loadPage, which keeps at most one ProgramLoader per page in loaders and hands the
 * page index to ProgramsLoadCallback. onActivityResult routes billing results, the settings
 * result, and the results of the screens opened with code 1. A successful purchase of the full sku
 * turns ads off.
 */
package com.k3.tvguide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.data.AppRepository;
import app.data.ProgramLoader;
import app.ui.AdPreferences;
import app.ui.BaseAdFragment;
import app.ui.ChannelNavigationListener;
import app.ui.MainActivityHost;
import app.ui.MainFragment;
import app.ui.ProgramsLoadCallback;
import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;
import com.quanevex.billing.AppStoreBilling;
import com.quanevex.billing.Billing;
import com.quanevex.billing.BillingListener;

import java.util.Date;
import java.util.List;

/**
 * Main screen: a pager of seven days of the visible channels, under a list of start times in the
 * action bar.
 */
public class MainActivity extends BaseActivity implements MainActivityHost, BillingListener {
    /**
     * Count of day pages; loaders has DAYS + 1 slots, so loadPage accepts page indexes 0 to 7.
     */
    public static final int DAYS = 7;

    /**
     * Null while the repository has no channel list; loadPage then does nothing.
     */
    public Channel[] channels;
    /** Running loader of each page, null when none runs; one more, as a page loads the next day first. */
    public ProgramLoader[] loaders = new ProgramLoader[DAYS + 1];
    public Fragment currentFragment;
    /**
     * Starts at 0; getSelectedTime indexes R.array.start_hours with it, so it must stay within
     * that array.
     */
    public int startTimeIndex;
    public Billing billing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        updateChannels();
        // This activity is both the context and the listener that receives purchase results.
        billing = new AppStoreBilling(this, this);

        ActionBar actionBar = getSupportActionBar();
        // List navigation shows the start times as a dropdown in place of the title;
        // ChannelNavigationListener receives the choice.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(ArrayAdapter.createFromResource(actionBar.getThemedContext(),
                R.array.start_times, android.R.layout.simple_spinner_dropdown_item), new ChannelNavigationListener(this));

        currentFragment = new MainFragment();
        // commitNow runs the transaction at once instead of queueing it, so the fragment is
        // attached before a program from the intent is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, currentFragment).commitNow();

        // When the intent carries no show_program extra this is null and no details open.
        Program program = (Program) getIntent().getSerializableExtra("show_program");
        if (program != null) {
            GuideUi.showProgramDetails(this, program, true);
        }
    }

    public void updateChannels() {
        Channel[] all = AppRepository.getInstance(this).channels;
        // A repository without channels leaves the field null instead of an empty array.
        channels = all == null ? null : Channel.getVisibleChannels(all);
    }

    /** The chosen start time of today, in Helsinki time. */
    public Date getSelectedTime() {
        // The hour is read from start_hours at startTimeIndex, for example the entry at index 2
        // when the third start time is chosen, and passed with the current Helsinki time to
        // TvTimeUtils.atHour.
        int hour = getResources().getIntArray(R.array.start_hours)[startTimeIndex];
        return TvTimeUtils.atHour(TvTimeUtils.currentHelsinkiTime(), hour);
    }

    /**
     * Loads the programs of the day at the page index, unless it is outside the pager, loading
     * already or loaded.
     */
    public void loadPage(int page) {
        MainFragment fragment = (MainFragment) currentFragment;
        // Checked in order: no channels, an index outside 0 to DAYS, a loader already running for
        // the page, no pager adapter yet, or a page already loaded. The cast needs currentFragment
        // to be the MainFragment set in onCreate.
        if (channels == null || page < 0 || page >= loaders.length || loaders[page] != null
                || fragment.pagerAdapter == null || fragment.pagerAdapter.isLoaded(page)) {
            return;
        }
        GuideUi.setWaitVisible(this, true);
        // The slot is filled before load() starts, so a second call for the same page during the
        // load returns early.
        loaders[page] = new ProgramLoader(this, channels, fragment.pagerAdapter.dateAt(page),
                new ProgramsLoadCallback(this, page));
        loaders[page].load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7100) {
            billing.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // A new night mode that changes the look restarts the screen by itself. Restart it
            // otherwise, and whenever its locale is not the chosen language's.
            int nightMode = AppCompatDelegate.getDefaultNightMode();
            // The mode is read before and after applyNightMode, so comparing the two tells whether
            // it changed.
            GuideUi.applyNightMode(this);
            // Example: after a language change the mode is unchanged, the values are equal and
            // recreate() runs; after a changed mode the values differ and recreate() runs only if
            // the locale also differs from the chosen one.
            if (nightMode == AppCompatDelegate.getDefaultNightMode()
                    || !GuideUi.getAppLocale(this).equals(getResources().getConfiguration().locale)) {
                recreate();
            }
        } else if (requestCode == 1) {
            // Those screens may have cleared the last alarm or favorite, which the menu offers.
            invalidateOptionsMenu();
            // ManageChannelsActivity sets RESULT_OK only when it saved channels, so a cancelled
            // result leaves the channel array as it is.
            if (resultCode != RESULT_CANCELED) {
                updateChannels();
            }
        }
    }

    @Override
    public void onPurchased(Billing billing, Billing.Purchase purchase, Billing.ResponseCode response) {
        // Only an OK response for the full sku removes ads; the cast needs the current fragment to
        // be a BaseAdFragment.
        if (response.isOk() && "full".equals(purchase.sku)) {
            AdPreferences.setShowAds(this, false);
            ((BaseAdFragment) currentFragment).removeAdView();
            invalidateOptionsMenu();
        }
    }

    /**
     * Init and restore results are ignored; only purchases change this screen.
     */
    @Override
    public void onInitCompleted(Billing billing, Billing.ResponseCode response, boolean available) {
    }

    @Override
    public void onRestored(Billing billing, Billing.ResponseCode response, List<Billing.Purchase> purchases) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billing.destroy();
    }
}
