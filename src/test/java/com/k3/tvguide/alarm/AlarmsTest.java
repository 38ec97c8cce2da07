/*
 * Covers program alarms end to end. This includes setting and clearing an alarm from the program
 * details, saving it, the TVService that schedules the wake-up, and the AlarmReceiver broadcast
 * that drops begun alarms and notifies. It also covers the alarms list and the daily
 * PreloaderReceiver that refreshes channels and caches today's programs. Tests share state through
 * the AppRepository singleton and the stored files, and read alarms back through a fresh
 * repository to see what was saved. Programs are placed in minutes from the current Helsinki time,
 * and waits idle until asynchronous loads finish, so no load reaches the next test.
 */
package com.k3.tvguide.alarm;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static com.k3.tvguide.AppTestSupport.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.data.AppRepository;
import app.programs.ShowProgramFragment;
import app.ui.MainFragment;
import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.AppTestSupport;
import com.k3.tvguide.MainActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;
import com.k3.tvguide.models.Programs;
import com.k3.tvguide.programs.AlarmsActivity;
import com.k3.tvguide.service.tasks.TVGuideService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * The application Robolectric creates for the test is the context for the repository, services
     * and receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These preferences hold the last update times of the channel list and of the programs, which
     * the preload tests set and read.
     */
    private final SharedPreferences settings = app.getSharedPreferences("", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startListings();
        AppTestSupport.resetRepository();
    }

    @Test
    public void alarmButtonSetsSavesAndSchedulesTheAlarmAndMarksRows() throws Exception {
        MainActivity main = mainWithChannel(null);
        // Starting in one hour and ending in ninety minutes, this program is a future alarm.
        Program program = inMinutes("1", 60, 90);
        GuideUi.showProgramDetails(main, program, false);
        ShowProgramFragment details = shownProgram(main);
        // A detached program row is used, bound below to check its alarm mark without a list.
        View row = LayoutInflater.from(main).inflate(R.layout.program_item, null);

        // The first click sets the alarm and saves it at once, as a fresh repository reads it
        // back.
        details.alarmButton.performClick();
        assertEquals(Arrays.asList("1"), ids(storedAlarms()));
        GuideUi.bindProgramView(main, row, program, true);
        assertEquals(View.VISIBLE, row.findViewById(R.id.alarm).getVisibility());
        // Setting the alarm starts TVService, which Robolectric only records, so runService builds
        // and runs it.
        TVService service = runService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The service enters the foreground while it schedules and stops itself when it is done.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The wake-up is a pending broadcast with the action "alarm", addressed to AlarmReceiver.
        Intent wakeUp = shadowOf(scheduled("alarm").operation).getSavedIntent();
        assertEquals("alarm", wakeUp.getAction());
        assertEquals(AlarmReceiver.class.getName(), wakeUp.getComponent().getClassName());
        // Android 14 lets a service of a target 34 app into the foreground only with a declared type and its permission.
        PackageManager pm = app.getPackageManager();
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
                pm.getServiceInfo(new ComponentName(app, TVService.class), 0).getForegroundServiceType());
        assertTrue(Arrays.asList(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE));

        // A second click on the same button clears the alarm, both in storage and on the row's
        // mark.
        details.alarmButton.performClick();
        assertTrue(storedAlarms().isEmpty());
        GuideUi.bindProgramView(main, row, program, true);
        assertEquals(View.GONE, row.findViewById(R.id.alarm).getVisibility());
    }

    @Test
    public void alarmBroadcastNotifiesTheBegunProgramWhoseTapShowsIt() throws Exception {
        AppRepository repository = AppRepository.getInstance(app);
        // The program began a minute ago, so it is due when the broadcast arrives.
        repository.updateProgram(app, inMinutes("1", -1, 30), true);
        repository.savePrograms(app);

        // The broadcast drops the begun alarm, starts the service again and posts one
        // notification.
        new AlarmReceiver().onReceive(app, new Intent("alarm"));
        assertTrue(storedAlarms().isEmpty());
        assertEquals(TVService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Notification notification = postedNotification();
        // The notification's tap intent opens the main screen showing that program's details.
        MainActivity main = mainWithChannel(shadowOf(notification.contentIntent).getSavedIntent());
        ShowProgramFragment details = shownProgram(main);
        assertEquals("Ohjelma 1", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());

        // A boot broadcast also starts the service.
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(TVService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alarmMenuOpensTheAlarmsInStartOrderWhichRefreshWhenOneFires() throws Exception {
        MainActivity main = mainWithChannel(null);
        MainFragment fragment = (MainFragment) main.currentFragment;
        // With no alarms the menu has no alarm entry, and it appears once alarms exist.
        assertNull(mainMenu(fragment).findItem(R.id.action_alarm_edit));
        AppRepository repository = AppRepository.getInstance(app);
        // As if read from the file in this order.
        repository.alarms.addAll(Arrays.asList(inMinutes("2", 60, 90), inMinutes("1", -1, 30)));
        repository.savePrograms(app);

        fragment.onOptionsItemSelected(mainMenu(fragment).findItem(R.id.action_alarm_edit));
        Intent open = shadowOf(main).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(AlarmsActivity.class, open).setup().get().findViewById(R.id.programs);
        // The list is sorted by start time, so "1" comes first although it was added second.
        assertEquals("1", ((Program) list.getItemAtPosition(0)).id);
        assertEquals(2, list.getCount());

        // "1" has begun, so the broadcast drops it and the open list refreshes to the remaining
        // "2".
        new AlarmReceiver().onReceive(app, new Intent("alarm"));
        assertEquals(1, list.getCount());
        assertEquals("2", ((Program) list.getItemAtPosition(0)).id);
    }

    @Test
    public void dailyPreloadLoadsTheChannelsAndCachesTodaysPrograms() throws Exception {
        // The daily preload is already scheduled when the test starts, as a repeating broadcast
        // with a one-day interval.
        ShadowAlarmManager.ScheduledAlarm daily = scheduled("preload");
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        Intent preload = shadowOf(daily.operation).getSavedIntent();
        assertEquals(PreloaderReceiver.class.getName(), preload.getComponent().getClassName());
        // The receiver is called directly instead of waiting for the alarm to fire.
        new PreloaderReceiver().onReceive(app, preload);
        AppRepository repository = AppRepository.getInstance(app);
        // The wait needs both a recorded channel update and today's programs cached for every
        // channel.
        assertTrue(idleUntil(() -> settings.getLong("last_updated_channels", 0) > 0 && todayCached(repository.channels)));
        assertEquals(4, repository.channels.length);
    }

    @Test
    public void wakeUpIsTheHelsinkiStartLessAlarmSecs() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // A UTC device zone makes the device clock differ from Helsinki time, so mixing the two
        // would show.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 300 seconds of advance puts the wake-up five minutes before the start.
            app.getSharedPreferences("PrefsTvGuide", 0).edit().putInt("AlarmSecs", 300).commit();
            // The app keeps Helsinki wall-clock times in the device zone: this is 20:00 in Helsinki.
            Date start = new GregorianCalendar(2030, Calendar.JUNE, 1, 20, 0).getTime();
            AppRepository.getInstance(app).setAlarm(app, program("1", "Yle TV1", "Ohjelma", start, new Date(start.getTime() + 3600000)), true);
            runService();
            Calendar helsinki = new GregorianCalendar(TimeZone.getTimeZone("Europe/Helsinki"));
            helsinki.clear();
            // 20:00 less 300 seconds gives 19:55 in Helsinki on the same day.
            helsinki.set(2030, Calendar.JUNE, 1, 19, 55);
            assertEquals(helsinki.getTimeInMillis(), scheduled("alarm").getTriggerAtMs());
        } finally {
            // The zone is restored even on failure, since every later test shares the default
            // zone.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void alarmBroadcastDropsTheAlarmsDueWithinTheAdvanceAndTitlesTheLast() throws Exception {
        // With 300 seconds of advance, a program due within five minutes is dropped now.
        app.getSharedPreferences("PrefsTvGuide", 0).edit().putInt("AlarmSecs", 300).commit();
        AppRepository repository = AppRepository.getInstance(app);
        // The programs are ended (over an hour ago), begun (a minute ago), soon (in 4 minutes,
        // inside the advance) and later (in 6 minutes, outside it).
        for (Program program : Arrays.asList(inMinutes("ended", -120, -60), inMinutes("begun", -1, 30), inMinutes("soon", 4, 30), inMinutes("later", 6, 30)))
            repository.updateProgram(app, program, true);
        repository.savePrograms(app);

        new AlarmReceiver().onReceive(app, new Intent("alarm"));
        // Only "later" is kept, since it starts after the five-minute advance.
        assertEquals(Arrays.asList("later"), ids(storedAlarms()));
        // The title names "soon", the last of the dropped programs by start time.
        assertEquals("Ohjelma soon begins", postedNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, postedNotification().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    @Test
    public void timeLeftRunsFromOneUntilStartToZeroAfterEnd() {
        // The program runs from 1000 to 5000 ms, so it is 4000 ms long.
        Program program = program("1", "Yle TV1", "Ohjelma", new Date(1000), new Date(5000));
        assertEquals(1, program.timeLeft(new Date(999)), 0);
        assertEquals(1, program.timeLeft(new Date(1000)), 0);
        // At 2000 ms, (5000 - 2000) / 4000 = 0.75 of the program is left.
        assertEquals(0.75f, program.timeLeft(new Date(2000)), 0);
        assertEquals(0, program.timeLeft(new Date(5001)), 0);
        // A program of zero length gives 0 at its own start.
        assertEquals(0, program("2", "Yle TV1", "Ohjelma", new Date(1000), new Date(1000)).timeLeft(new Date(1000)), 0);
    }

    @Test
    public void preloadReloadsTheChannelListOnlyWhenItsLastUpdateIsOld() throws Exception {
        long now = System.currentTimeMillis();
        // 1380000 ms is 23 minutes, which is recent enough that the list is not reloaded and the
        // time stays unchanged.
        settings.edit().putLong("last_updated_channels", now - 1380000).commit();
        new PreloaderReceiver().onReceive(app, new Intent("preload"));
        assertTrue(idleUntil(() -> todayCached(AppRepository.getInstance(app).channels)));
        assertEquals(now - 1380000, settings.getLong("last_updated_channels", 0));

        // 1500000 ms is 25 minutes, which is old enough that the list is reloaded and the time
        // moves to now or later.
        settings.edit().putLong("last_updated_channels", now - 1500000).commit();
        new PreloaderReceiver().onReceive(app, new Intent("preload"));
        // The wait also covers today's programs, so no load from this test runs on into the next.
        assertTrue(idleUntil(() -> settings.getLong("last_updated_channels", 0) >= now && todayCached(AppRepository.getInstance(app).channels)));
    }

    @Test
    public void preloadChecksEveryChannelForChangesSinceTheSameLastUpdate() throws Exception {
        long now = System.currentTimeMillis();
        Date today = TvTimeUtils.currentHelsinkiTime();
        // Each channel gets a cached day holding one stale program, so a channel the preload
        // leaves alone still counts 1.
        for (String name : Arrays.asList("Yle TV1", "MTV3", "Nelonen", "Yle Teema & Fem")) {
            Channel channel = new Channel();
            channel.name = name;
            Programs stale = new Programs(channel, today);
            stale.add(program("old", name, "Vanha", today, new Date(today.getTime() + 60000)));
            channel.addPrograms(app, stale);
            channel.savePrograms(app);
        }
        // Changed 2 (MTV3) and 1 (Teema) days ago are within the 3 days since the last update; Nelonen's 5 are not.
        settings.edit().putLong("last_updated_channels", now).putLong("last_updated_programs", now - 3 * 86400000L).commit();
        new PreloaderReceiver().onReceive(app, new Intent("preload"));
        // A rechecked channel's cache is replaced by the seven programs loaded for it, while
        // Nelonen keeps its single stale one.
        assertTrue(idleUntil(() -> cachedToday("Yle Teema & Fem") == 7));
        assertEquals(7, cachedToday("MTV3"));
        assertEquals(1, cachedToday("Nelonen"));
    }

    private int cachedToday(String name) {
        // A Channel that has only a name reads its programs from the file cache, not from the
        // repository.
        Channel stored = new Channel();
        stored.name = name;
        Programs programs = stored.getPrograms(app, TvTimeUtils.currentHelsinkiTime());
        return programs == null ? 0 : programs.size();
    }

    /** A program of the repository's channel, from and to the given minutes from now in Helsinki time. */
    private static Program inMinutes(String id, int from, int to) {
        // The offsets are multiplied as long values; for example, -120 minutes gives now minus
        // 7,200,000 ms.
        long now = TvTimeUtils.currentHelsinkiTime().getTime();
        return program(id, "Yle TV1", "Ohjelma " + id, new Date(now + from * 60000L), new Date(now + to * 60000L));
    }

    private MainActivity mainWithChannel(Intent intent) {
        Channel channel = new Channel();
        channel.name = "Yle TV1";
        AppRepository repository = AppRepository.getInstance(app);
        // A channel list is set only when none is loaded yet, so the main screen has Yle TV1 to
        // show.
        if (repository.channels == null)
            repository.setChannels(new Channel[]{channel}, false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ShowProgramFragment shownProgram(MainActivity main) {
        // Idling runs the fragment transaction that showProgramDetails or the opening intent
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        return (ShowProgramFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private RoboMenu mainMenu(MainFragment fragment) {
        RoboMenu menu = new RoboMenu(app);
        fragment.onCreateOptionsMenu(menu, fragment.requireActivity().getMenuInflater());
        return menu;
    }

    private List<Program> storedAlarms() {
        // A new repository loads only what was saved, unlike the singleton, which may also hold
        // changes not yet saved.
        AppRepository stored = new AppRepository();
        stored.loadPrograms(app);
        return stored.alarms;
    }

    private static List<String> ids(List<Program> programs) {
        List<String> ids = new ArrayList<>();
        for (Program program : programs)
            ids.add(program.id);
        return ids;
    }

    /** Runs the service that was started last until it has scheduled. */
    private TVService runService() {
        Intent start = shadowOf(app).getNextStartedService();
        // create and startCommand run the service's creation and its start with start id 1.
        TVService service = Robolectric.buildService(TVService.class, start).create().startCommand(0, 1).get();
        // Scheduling runs on the service's handler looper, which is idled on its own, apart from
        // the main looper.
        shadowOf(service.handler.getLooper()).idle();
        return service;
    }

    /** The scheduled alarm whose broadcast has the action: TVService's wake-up or the app's daily preload. */
    private ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
        // Returns the first alarm whose saved broadcast has the given action, or null when none
        // has it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                return alarm;
        return null;
    }

    private Notification postedNotification() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must have been posted.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /**
     * Whether every channel's file cache holds today's programs and no program load runs, so that
     * no load of this test reaches the next one.
     */
    private boolean todayCached(Channel[] channels) {
        // The running call count comes from the OkHttp client behind the shared Retrofit instance,
        // and any load still in flight counts as not cached.
        if (channels == null || ((OkHttpClient) TVGuideService.retrofit.callFactory()).dispatcher().runningCallsCount() > 0)
            return false;
        for (Channel channel : channels) {
            Channel stored = new Channel();
            stored.name = channel.name;
            // A null day means that channel's file cache holds no programs for today.
            if (stored.getPrograms(app, TvTimeUtils.currentHelsinkiTime()) == null)
                return false;
        }
        return true;
    }
}
