/*
 * Handles two broadcasts: after boot it restarts TVService so a wake-up alarm is set again, and on
 * the "alarm" action it finds the programs due within the configured advance and notifies about
 * them. For "alarm" it holds a partial wake lock, loads the repository's programs, and passes each
 * due entry of AppRepository.alarms to updateProgram. It then posts one notification listing every
 * due program, saves the programs, and starts TVService again so the next alarm is scheduled.
 */
package com.k3.tvguide.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.k3.tvguide.MainActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Program;

import app.ui2.TvTimeUtils;

import app.data.AppRepository;

import java.util.ArrayList;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver
{
	public AlarmReceiver()
	{
	}

	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if(action == null)
			return;

		// AlarmManager alarms do not survive a reboot, so the service sets the next one again; the
		// action then fails the "alarm" test below and the method returns.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			TVService.startAlarmService(context);
		}

		if(!intent.getAction().equals("alarm"))
			return;

		// The wake lock keeps the CPU running while programs are loaded and saved, and is released
		// at the end.
		PowerManager.WakeLock wl = null;
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		if(pm != null)
		{
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"tv:AlarmLock");
			if(wl != null)
			{
				wl.acquire();
			}
		}

		AppRepository app = AppRepository.getInstance(context);
		app.loadPrograms(context);

		//Started at configured time before actual start
		Program triggered = null;
		ArrayList<String> notifications = new ArrayList<String>();
		Date nowTime = TvTimeUtils.currentHelsinkiTime();
		// TVService schedules the wake-up AlarmSecs before the start, so the programs that begin
		// within that advance are due.
		Date alarmTime = new Date(nowTime.getTime() + context.getSharedPreferences("PrefsTvGuide", Context.MODE_PRIVATE).getInt("AlarmSecs", 0) * 1000L);
		// Example: with AlarmSecs 300 and now 20:00, alarmTime is 20:05. A 20:03–20:30 program
		// gives 25/27 and is due; one starting 20:10 gives 1 and stays.
		int i = 0;
		while(i < app.alarms.size())
		{
			Program program = app.alarms.get(i);
			// timeLeft is below 1 only once alarmTime is past program.start, so programs that do
			// not start within the advance stay in the list.
			if(program != null && program.timeLeft(alarmTime) < 1)
			{
				app.updateProgram(context, program, false);
				// When several programs are due, the last one found sets the title and the program
				// passed to MainActivity.
				triggered = program;
				notifications.add(program.getFilteredName() + " " + TvTimeUtils.formatTime(context, program.start));
				// The index is not advanced: the handled program leaves the list
				continue;
			}
			i++;
		}

		if(triggered != null)
		{
			final String[] contents = new String[notifications.size()];
			notifications.toArray(contents);

			// The channel id matches the one TVService creates on Android O and later. Collapsed,
			// the notification shows only the first line; the inbox style below lists them all.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "TV program alarm")
					.setDefaults(context.getSharedPreferences("PrefsTvGuide", Context.MODE_PRIVATE).getBoolean("AlarmSound", false) ? Notification.DEFAULT_SOUND : Notification.DEFAULT_VIBRATE)
					.setSmallIcon(R.drawable.notification_icon)
					.setContentTitle(triggered.name + " " + context.getResources().getString(R.string.alarm_begins))
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setPriority(Notification.PRIORITY_HIGH)
					.setAutoCancel(true)
					.setContentText(contents[0]);

			final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			inboxStyle.setBigContentTitle(context.getResources().getString(R.string.alarm_service_label));
			for(String line : contents)
				inboxStyle.addLine(line);
			mBuilder.setStyle(inboxStyle);

			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(context, MainActivity.class);
			resultIntent.putExtra("show_program", triggered);
			// FLAG_CANCEL_CURRENT drops any earlier intent with request code 0, so the new
			// "show_program" extra is the one delivered.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);

			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(mNotificationManager != null)
			{
				// The fixed id 1 makes each alarm notification replace the previous one.
				mNotificationManager.notify(1, mBuilder.build());
			}

			// The default notification ringtone plays as well when AlarmSound is set.
			if(context.getSharedPreferences("PrefsTvGuide", Context.MODE_PRIVATE).getBoolean("AlarmSound", false))
			{
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context, notification);
				r.play();
			}
		}

		// Programs are saved and the next alarm is scheduled even when nothing was due.
		app.savePrograms(context);
		// Schedule the next alarm
		TVService.startAlarmService(context);
		if(wl != null)
			wl.release();
	}
}
