/*
 * Foreground service that schedules the wake-up alarm for AlarmReceiver. onCreate creates the "TV
 * program alarm" notification channel on Android O and later, starts a background HandlerThread,
 * and enters the foreground with a low-priority notification. Each start request becomes one
 * message to AlarmHandler, which sets an RTC_WAKEUP alarm AlarmSecs before the first program in
 * AppRepository.alarms and then stops the service for that start id. startAlarmService is the
 * entry point AlarmReceiver uses after boot and after each alarm.
 */
package com.k3.tvguide.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.k3.tvguide.R;
import com.k3.tvguide.SplashScreenActivity;
import com.k3.tvguide.models.Program;

import app.data.AppRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class TVService extends Service
{
	/**
	 * Runs on the HandlerThread made in onCreate, so scheduling work happens off the main thread.
	 */
	public AlarmHandler handler;

	@Override
	public void onCreate()
	{
		final HandlerThread thread = new HandlerThread("ServiceStartArguments");
		thread.start();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// AlarmReceiver posts its notifications on this channel id, so both must stay the
			// same.
			NotificationChannel mChannel = new NotificationChannel("TV program alarm", getBaseContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

			mChannel.enableVibration(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);
		}

		// Get the HandlerThread's Looper and use it for our Handler
		Looper mServiceLooper = thread.getLooper();
		handler = new AlarmHandler(mServiceLooper);
		Notification notification = null;
		AppRepository.getInstance(this);
		int intent_flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
		final String contents = getString(R.string.ReturnToApp);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "TV program alarm")
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setContentTitle(getString(R.string.app_name))
				.setCategory(NotificationCompat.CATEGORY_REMINDER)
				.setContentText(contents)
				.setSmallIcon(R.drawable.icon)
				.setVisibility(Notification.VISIBILITY_PRIVATE)
				.setPriority(Notification.PRIORITY_MIN)
				.setAutoCancel(true);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, SplashScreenActivity.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | intent_flags);
		mBuilder.setContentIntent(resultPendingIntent);

		synchronized(TVService.class)
		{
			notification = mBuilder.build();
		}

		// A service started with startForegroundService must call startForeground soon after, or
		// the system stops the app.
		startForeground(41, notification);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Ends the scheduling thread that onCreate started.
		handler.getLooper().quitSafely();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The start id travels in arg1 so handleMessage can stop the service for this request
		// only.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		handler.sendMessage(msg);
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	/**
	 * On Android O and later a background start must use startForegroundService, which onCreate
	 * satisfies by calling startForeground.
	 */
	public static void startAlarmService(Context context)
	{
		Intent intent = new Intent(context, TVService.class);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			context.startForegroundService(intent);
		}
		else
		{
			context.startService(intent);
		}
	}

	public final class AlarmHandler extends Handler
	{
		public AlarmHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			AppRepository app = AppRepository.getInstance(TVService.this);

			ArrayList<Program> alarms = app.alarms;
			if(alarms.size() > 0)
			{
				// Only the first alarm in the list is scheduled; when the list is empty no alarm
				// is set.
				Program next = alarms.get(0);
				TimeZone helsinkiTimezone = TimeZone.getTimeZone("Europe/Helsinki");
				Calendar calendar = Calendar.getInstance(helsinkiTimezone);
				// Difference between the device's time zone and Helsinki time
				final long offset = TimeZone.getDefault().getOffset(next.start.getTime()) - helsinkiTimezone.getOffset(next.start.getTime());
				// Example: with the device at UTC+1 and Helsinki at UTC+2, offset is −3,600,000
				// ms, so the trigger moves one hour earlier. AlarmSecs 300 then moves it a further
				// five minutes earlier.
				calendar.setTimeInMillis(next.start.getTime() + offset);
				SharedPreferences settings = getSharedPreferences("PrefsTvGuide", MODE_PRIVATE);
				int alarmSecs = settings.getInt("AlarmSecs", 0);
				calendar.add(Calendar.SECOND, -alarmSecs);

				Intent alarm = new Intent(TVService.this, AlarmReceiver.class);
				alarm.setAction("alarm");
				int intent_flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
				// The same receiver, action and request code 0 give a matching PendingIntent, so
				// setting it replaces the previously scheduled alarm.
				PendingIntent pending_intent = PendingIntent.getBroadcast(TVService.this, 0, alarm, intent_flags);
				AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
				if(alarmManager != null)
				{
					// RTC_WAKEUP wakes the device; on newer Android versions set() may deliver
					// somewhat late.
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending_intent);
				}
			}
			// Stop the service using the startId, so that we don't stop
			// the service in the middle of handling another job
			stopSelf(msg.arg1);
		}
	}
}
