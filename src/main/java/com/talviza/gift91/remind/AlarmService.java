/*
 * Runs on the IntentService worker, one intent at a time, and keeps AlarmManager and the
 * notification bar in step with the reminder table. Every alarm is a PendingIntent built by
 * getAlarmIntent that points back to this service, so setting, cancelling and firing all meet in
 * onHandleIntent. A fired alarm reads the reminder from the database by id, so the notification
 * shows the stored title and time as they are at that moment.
 */
package com.talviza.gift91.remind;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talviza.gift91.NavigationMainActivity;
import com.talviza.gift91.R;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.entity.Reminder;

/**
 * Reminder alarms. "set" schedules one at the reminder's notify time and "activity_cancel" removes
 * it; each alarm comes back here as "notify" and shows the reminder. Started with no action (at
 * start-up) it moves repeating reminders on, shows the missed ones and sets the next two days'.
 */
public class AlarmService extends IntentService {

	private static final String ACTION_SET = "com.talviza.gift.action.set";
	private static final String ACTION_CANCEL = "com.talviza.gift.action.activity_cancel";
	private static final String ACTION_NOTIFY = "com.talviza.gift.action.notify";

	public AlarmService() {
		super("AlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_SET.equals(action)) {
			setAlarm((Reminder) intent.getSerializableExtra("reminder"));
		} else if (ACTION_CANCEL.equals(action)) {
			// Cancel finds the alarm by the same action and request code that getAlarmIntent used
			// when it was set.
			getAlarmManager().cancel(getAlarmIntent(intent.getIntExtra("reminder_id", -1)));
		} else if (ACTION_NOTIFY.equals(action)) {
			notifyReminder(intent.getIntExtra("reminder_id", -1));
		} else {
			// Runs before the two queries, so they read the event times it has just moved.
			DbManager.updateRepeatReminderEventTime();
			for (Reminder reminder : DbManager.getMissedNotifyReminder()) {
				notifyReminder(reminder.getId());
			}
			for (Reminder reminder : DbManager.getTodayNotifyReminder()) {
				setAlarm(reminder);
			}
		}
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/** The reminder id is the request code, so setting a reminder again replaces its alarm. */
	private PendingIntent getAlarmIntent(int reminderId) {
		Intent intent = new Intent(this, AlarmService.class);
		intent.setAction(ACTION_NOTIFY);
		intent.putExtra("reminder_id", reminderId);
		// FLAG_UPDATE_CURRENT creates a missing PendingIntent and refreshes the extras of an
		// existing one.
		return PendingIntent.getService(this, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void setAlarm(Reminder reminder) {
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time comes.
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, reminder.getNotifyTimeInMillis(),
				getAlarmIntent(reminder.getId()));
	}

	/** Shows the reminder's title and time, then marks it notified; a removed reminder is skipped. */
	private void notifyReminder(int reminderId) {
		Reminder reminder = DbManager.getReminderByID(reminderId);
		if (reminder == null) {
			return;
		}
		// A tap opens the main screen; using the reminder id as the request code keeps each
		// notification's intent separate.
		PendingIntent contentIntent = PendingIntent.getActivity(this, reminderId,
				new Intent(this, NavigationMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		String time = reminder.getEventTimeInFormat("yyyy-MM-dd kk:mm");
		Notification notification = new Notification(R.drawable.ic_notification, reminder.getTitle(),
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, reminder.getTitle(), time, contentIntent);
		// Auto-cancel removes the notification when tapped; DEFAULT_ALL adds the default sound,
		// vibration and lights.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(reminderId, notification);
		// Marked only after posting; because the reminder id is the notification id, a repeat
		// replaces the earlier one.
		DbManager.updateNotifiedReminder(reminderId);
	}
}
