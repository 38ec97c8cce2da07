/*
 * Walks the program screens on data from the local listings server. It covers the day grid and
 * channel days reached from the main screen, and program details with their upcoming list, alarm
 * and favorite. It also covers the favorites and search lists, a day page scrolled to a start
 * time, the rating prompt on Back and the about dialog. Setup starts the server and clears the
 * repository before every test. Helpers start the app through the splash, wait on the main looper
 * for fragments and pages, and read the started intents.
 */
package com.k3.tvguide;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static com.k3.tvguide.AppTestSupport.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ChannelPagerAdapter;
import app.adapter.ProgramPagerAdapter;
import app.data.AppRepository;
import app.guide.ui.ChannelPagerFragment;
import app.guide.ui.ProgramsListFragment;
import app.programs.ShowProgramFragment;
import app.ui.MainFragment;
import app.ui.SearchFragment;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;
import com.k3.tvguide.models.Programs;
import com.k3.tvguide.program.ProgramActivity;
import com.k3.tvguide.programs.FavoritesActivity;
import com.k3.tvguide.programs.ProgramListActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
    @Before
    public void setUp() throws Exception {
        // Repeated starts keep the one server running on its port.
        AppTestSupport.startListings();
        AppTestSupport.resetRepository();
    }

    /** The start path: the splash loads the listings stand-in and opens the main screen. */
    private static MainActivity startMain() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Waits until the splash has loaded and started its next activity, keeping that intent so
        // the main screen gets whatever the splash put in it.
        assertTrue(idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The last program of the first channel on the main screen's day page: the day's last one. */
    private static View lastProgram(MainActivity main) throws Exception {
        MainFragment fragment = (MainFragment) main.currentFragment;
        // The channels view appears once the day page has loaded; findViewById then returns the
        // first programs layout in the tree.
        assertTrue(idleUntil(() -> fragment.pager.findViewById(R.id.channels) != null));
        LinearLayout programs = fragment.pager.findViewById(R.id.programs);
        return programs.getChildAt(programs.getChildCount() - 1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity activity) throws Exception {
        Fragment[] shown = new Fragment[1];
        // Waits until the main frame holds a fragment whose view exists. The unchecked cast lets
        // each caller name the type it expects by assignment, and the caller fails with
        // ClassCastException if another fragment is shown.
        idleUntil(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame)) != null
                && shown[0].getView() != null);
        return (T) shown[0];
    }

    private static ProgramsListFragment page(ChannelPagerFragment grid) throws Exception {
        assertTrue(idleUntil(() -> !grid.getChildFragmentManager().getFragments().isEmpty()));
        // Returns the first fragment held by the grid's child manager once one exists.
        return (ProgramsListFragment) grid.getChildFragmentManager().getFragments().get(0);
    }

    private static Intent startedFrom(FragmentActivity activity, Class<?> expected) {
        // Takes the next started intent off the activity's queue, so each started intent is read
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether the shown title of the list's first row is bold. */
    private static boolean firstTitleBold(FragmentActivity activity) throws Exception {
        // Idles first so the list redraws after a favorite change.
        shadowOf(Looper.getMainLooper()).idle();
        Typeface typeface = ((TextView) ((ListView) activity.findViewById(R.id.programs)).getChildAt(0)
                .findViewById(R.id.title)).getTypeface();
        // A null typeface means the default one, which counts as not bold.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    @Test
    public void titleOpensDayGridOfChannelsAndLogoOpensChannelsDays() throws Exception {
        MainActivity main = startMain();
        MainFragment mainFragment = (MainFragment) main.currentFragment;
        // Tomorrow's title too opens the grid on the first channel.
        mainFragment.pager.setCurrentItem(1);
        // The title is clicked only after tomorrow's page has loaded.
        assertTrue(idleUntil(() -> mainFragment.pagerAdapter.isLoaded(1)));
        mainFragment.pager.findViewById(R.id.pager_title).performClick();
        ChannelPagerFragment grid = shown(main);
        // The grid opens on its first page and holds four pages.
        assertEquals(0, ((ViewPager) grid.getView().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(grid.pagerAdapter instanceof ChannelPagerAdapter);
        assertEquals(4, grid.pagerAdapter.getCount());
        ProgramsListFragment channelPage = page(grid);
        // Opaque pages hide the neighbour that DepthPageTransformer keeps behind, here and on the main screen.
        assertNotNull(channelPage.getView().getBackground());
        assertNotNull(((View) mainFragment.pager.findViewById(R.id.channels).getParent()).getBackground());
        assertEquals(View.VISIBLE, channelPage.getView().findViewById(R.id.header).getVisibility());
        // Yle TV1's nine programs of the day.
        assertEquals(9, channelPage.recyclerView.getAdapter().getItemCount());
        // Rows exist only after layout, so the wait comes before the click.
        assertTrue(idleUntil(() -> channelPage.recyclerView.getChildCount() > 0));
        channelPage.recyclerView.getChildAt(0).performClick();
        assertTrue(shown(main) instanceof ShowProgramFragment);

        // The two pops close the details and the grid, back to the main screen; lastProgram then
        // waits for its page again.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        lastProgram(main);
        ((MainFragment) main.currentFragment).pager.findViewById(R.id.channel_logo).performClick();
        grid = shown(main);
        // The logo opens the other adapter: seven pages for the channel, each page without the
        // header.
        assertTrue(grid.pagerAdapter instanceof ProgramPagerAdapter);
        assertEquals(7, grid.pagerAdapter.getCount());
        ProgramsListFragment dayPage = page(grid);
        assertTrue(dayPage instanceof ProgramPagerAdapter.NoHeader);
        assertEquals(View.GONE, dayPage.getView().findViewById(R.id.header).getVisibility());
        assertEquals(9, dayPage.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void programTapShowsItsDetails() throws Exception {
        MainActivity main = startMain();
        // The day's last program carries the title, description and 23:00 - 00:00 times checked
        // below.
        lastProgram(main).performClick();
        ShowProgramFragment details = shown(main);
        View view = details.getView();
        assertEquals("Myöhäisuutiset", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Päivän uutiset tiiviisti.", ((TextView) view.findViewById(R.id.desc)).getText().toString());
        // Only the end of the time text is fixed; what comes before it is not checked.
        assertTrue(((TextView) view.findViewById(R.id.time)).getText().toString().endsWith("23:00 - 00:00"));
        assertNotNull(((ImageView) view.findViewById(R.id.channel_logo)).getDrawable());
    }

    /** A day page of one channel, on 10 May 2024. */
    public static class DayPage extends ProgramsListFragment {
        /**
         * Static because fragments are created without arguments; the test sets it before adding
         * the page, and every DayPage shares it.
         */
        static Channel channel;

        @Override
        public Channel channelAt(int position) {
            return channel;
        }

        @Override
        public Date dateAt(int position) {
            // Deprecated Date fields: year 124 is 2024 and month 4 is May, months counting from 0,
            // at local midnight.
            return new Date(124, 4, 10);
        }
    }

    @Test
    public void dayPageScrollsToTheProgramRunningAtItsStartDate() {
        Channel channel = DayPage.channel = new Channel();
        channel.name = "Scroll";
        Programs night = new Programs(channel, new Date(124, 4, 9));
        // The night program starts on 9 May and runs into 10 May, but it is stored with the 9 May
        // list.
        night.add(program("night", "Scroll", "Yö", new Date(124, 4, 9, 23, 0), new Date(124, 4, 10, 1, 0)));
        channel.addPrograms(RuntimeEnvironment.getApplication(), night);
        Programs day = new Programs(channel, new Date(124, 4, 10));
        for (int hour = 1; hour < 24; hour++)
            day.add(program("p" + hour, "Scroll", "P", new Date(124, 4, 10, hour, 0), new Date(124, 4, 10, hour + 1, 0)));
        channel.addPrograms(RuntimeEnvironment.getApplication(), day);
        DayPage page = new DayPage();
        Bundle args = new Bundle();
        // The page reads this as its start time, 12:30 on 10 May.
        args.putLong("startdate", new Date(124, 4, 10, 12, 30).getTime());
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the page synchronously, and the idle then lets its scroll run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The night program of the day before is not listed, so 12:30 falls on the twelfth row.
        assertEquals(11, ((LinearLayoutManager) page.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void upcomingListStartsAfterTheShownProgram() throws Exception {
        Date now = TvTimeUtils.currentHelsinkiTime();
        Channel channel = new Channel();
        channel.name = "Yle TV1";
        Programs programs = new Programs(channel, now);
        for (int hour = -1; hour < 5; hour += 2) {
            // p-1 runs from an hour ago to half an hour from now, p1 from +1 h to +2.5 h and p3
            // from +3 h to +4.5 h; 5400000 ms is 90 minutes.
            programs.add(program("p" + hour, "Yle TV1", "Uutiset", new Date(now.getTime() + hour * 3600000L),
                    new Date(now.getTime() + hour * 3600000L + 5400000L)));
        }
        channel.addPrograms(RuntimeEnvironment.getApplication(), programs);
        // The list reads programs from the repository's channels, so the channel is installed
        // there.
        AppRepository.getInstance(RuntimeEnvironment.getApplication()).setChannels(new Channel[]{channel}, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramListActivity.class).putExtra("program_name", "Uutiset");
        ProgramListActivity list = Robolectric.buildActivity(ProgramListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.programs);
        // All three programs share the name Uutiset, so the list shows three rows.
        assertEquals(3, rows.getCount());
        // Row 1 is p1, so only p3 comes after it.
        shadowOf(rows).performItemClick(1);
        ShowProgramFragment details = shown(list);
        ListView upcoming = details.getView().findViewById(R.id.list);
        // The header, then only the program after the shown one.
        assertEquals(2, upcoming.getCount());
        assertEquals("p3", ((Program) upcoming.getItemAtPosition(1)).id);
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.upcoming_title).getVisibility());
        // The alarm button sets the alarm, and the list shows it.
        details.alarmButton.performClick();
        // The alarm is stored under the program id p1.
        assertNotNull(AppRepository.getInstance(list).getAlarm("p1"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the list row for p1 shows its alarm marker.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.alarm).getVisibility());
    }

    @Test
    public void programActivityShowsItsProgramAndBackAsksForReview() throws Exception {
        Date now = TvTimeUtils.currentHelsinkiTime();
        Channel channel = new Channel();
        channel.name = "MTV3";
        AppRepository.getInstance(RuntimeEnvironment.getApplication()).setChannels(new Channel[]{channel}, false);
        // A count of 4 and a first-use time of 1 put the rating state where Back shows the prompt;
        // apply updates the in-memory preferences before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("RatePrefs", 0).edit()
                .putInt("RateCount", 4).putLong("FirstTime", 1).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class)
                .putExtra("program", program("1", "MTV3", "Visailu", now, new Date(now.getTime() + 3600000L)));
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        ShowProgramFragment details = shown(activity);
        assertEquals("Visailu", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());

        activity.onBackPressed();
        // The review stand-in completes at once, and the version is then marked as rated.
        assertEquals("1.0", activity.getSharedPreferences("RatePrefs", 0).getString("RateVersion", ""));
        // Back still finishes the activity after the rating prompt.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favoriteButtonListsTheNameInFavoritesAndItsPrograms() throws Exception {
        MainActivity main = startMain();
        MainFragment mainFragment = (MainFragment) main.currentFragment;
        MenuBuilder menu = new MenuBuilder(main);
        // A menu built now, before any favorite exists, has no favorites item.
        mainFragment.onCreateOptionsMenu(menu, main.getMenuInflater());
        assertNull(menu.findItem(R.id.action_favorites_edit));

        lastProgram(main).performClick();
        ShowProgramFragment details = shown(main);
        // Tapping favorite switches the button to the filled icon; the pop then stops the details,
        // which saves.
        details.favoriteButton.performClick();
        assertEquals(R.drawable.ic_action_favorite_on, shadowOf(details.favoriteButton.getDrawable()).getCreatedFromResId());
        main.getSupportFragmentManager().popBackStackImmediate();
        // Saved when the details stopped.
        AppRepository saved = new AppRepository();
        saved.load(main);
        assertTrue(saved.isFavorite("Myöhäisuutiset"));

        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the rebuilt main menu offers the favorites item.
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.action_favorites_edit));
        shadowOf(main).clickMenuItem(R.id.action_favorites_edit);
        Intent open = startedFrom(main, FavoritesActivity.class);
        ActivityController<FavoritesActivity> shownFavorites = Robolectric.buildActivity(FavoritesActivity.class, open).setup();
        FavoritesActivity favorites = shownFavorites.get();
        ListView names = favorites.findViewById(R.id.programs);
        // The favorites list holds the bare program names.
        assertEquals("Myöhäisuutiset", names.getItemAtPosition(0));
        shadowOf(names).performItemClick(0);

        Intent intent = startedFrom(favorites, ProgramListActivity.class);
        ProgramListActivity list = Robolectric.buildActivity(ProgramListActivity.class, intent).setup().get();
        // One program with that name is listed, its title bold as a favorite.
        assertEquals(1, ((ListView) list.findViewById(R.id.programs)).getCount());
        assertTrue(firstTitleBold(list));
        // Taking the favorite away in the list's own details refreshes the list.
        shadowOf((ListView) list.findViewById(R.id.programs)).performItemClick(0);
        ShowProgramFragment listDetails = shown(list);
        listDetails.favoriteButton.performClick();
        assertFalse(firstTitleBold(list));
        // Back in the favorites, and then on the main screen, the name is offered no more.
        shownFavorites.pause().resume();
        // Resuming reloads the favorites, which are now empty.
        assertEquals(0, names.getCount());
        // Delivering the favorites result lets the main screen rebuild its menu without the item.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getOptionsMenu().findItem(R.id.action_favorites_edit));
    }

    @Test
    public void searchListsMatchingNamesFavoritesFirst() throws Exception {
        MainActivity main = startMain();
        // Added straight to the singleton's favorites, without saving.
        AppRepository.getInstance(main).favorites.add("Uutiset ja sää");
        shadowOf(main).clickMenuItem(R.id.search);
        SearchFragment search = shown(main);
        // uu matches Uutiset regardless of case, and the favorite comes before the other match.
        search.searchView.setQuery("uu", false);
        ListView results = search.resultsList;
        assertEquals(2, results.getCount());
        assertEquals("Uutiset ja sää", results.getItemAtPosition(0));
        assertEquals("Uutiset", results.getItemAtPosition(1));
        // Clicking a result opens the program list for that name.
        shadowOf(results).performItemClick(1);
        assertEquals("Uutiset", startedFrom(main, ProgramListActivity.class).getStringExtra("program_name"));

        search.searchView.setQuery("", false);
        // An empty query clears the results.
        assertEquals(0, search.resultsList.getCount());
    }

    @Test
    public void aboutShowsPrivacyPolicyAndVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.string.about);
        // The dialog shows the privacy policy text and the app version text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.privacy_policy),
                ((TextView) dialog.findViewById(R.id.privacy_policy)).getText().toString());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
    }
}
