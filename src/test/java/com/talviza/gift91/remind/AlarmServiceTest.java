/*
 * Checks that reminders added through DataProvider or DbManager end up as alarms in the shadow
 * AlarmManager and as notifications in the shadow NotificationManager. run builds and creates
 * AlarmService and calls onHandleIntent with the intent on the test thread. runStarted then drains
 * every service start the app has asked for, so the queued work is done before the assertions.
 * reminder builds an event a whole number of minutes from now with the given advance.
 */
package com.talviza.gift91.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.entity.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private void run(Intent intent) {
		Robolectric.buildService(AlarmService.class, intent).create().get().onHandleIntent(intent);
	}

	private void runStarted() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			run(i);
		}
	}

	// Whole minutes: DbManager reads seconds back twice.
	private static Reminder reminder(String title, int minutes, int advance) {
		Reminder reminder = new Reminder();
		reminder.setTitle(title);
		// Integer division by 60000 drops the seconds and milliseconds. For example, 10:15:42.300
		// with minutes 300 gives 15:15:00.000.
		reminder.getBGCalendar().setTimeInMillis((System.currentTimeMillis() / 60000 + minutes) * 60000);
		reminder.setAdvance(advance);
		return reminder;
	}

	/**
	 * findFirst().get() throws NoSuchElementException when no notification has the title, so a
	 * missing one fails the test right here.
	 */
	private Notification shown(String title) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
				.filter(n -> title.equals(shadowOf(n).getContentTitle())).findFirst().get();
	}

	@Test
	public void eachReminderIsShownAtItsNotifyTimeTillCancelled() {
		// The birthday is added twice. After it is cancelled, only the meeting's alarm may remain,
		// so the repeated add must not leave a second alarm.
		Reminder birthday = reminder("生日", 300, 60), meeting = reminder("会议", 1440, 0);
		DataProvider.addReminder(birthday, app);
		DataProvider.addReminder(meeting, app);
		DataProvider.addReminder(birthday, app);
		runStarted();
		// Even without its advance, the birthday at 300 minutes comes before the meeting at 1440,
		// so it is the first alarm. peek leaves the alarm scheduled.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(birthday.getNotifyTimeInMillis(), alarm.triggerAtTime);
		// The alarm's saved intent is handed back to the service as if the alarm had fired. The
		// notification text must be the event time in yyyy-MM-dd kk:mm.
		run(shadowOf(alarm.operation).getSavedIntent());
		assertEquals(birthday.getEventTimeInFormat("yyyy-MM-dd kk:mm"), shadowOf(shown("生日")).getContentText());

		DataProvider.cancelReminder(birthday, app);
		runStarted();
		// getNextScheduledAlarm removes the alarm it returns, so the isEmpty check that follows
		// proves the meeting's alarm was the only one left.
		assertEquals(meeting.getNotifyTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void startUpMovesRepeatsOnShowsMissedOnesAndSetsTheNextTwoDays() {
		// next is taken before the event is moved back a year, so it is the notify time the
		// start-up run is expected to schedule for the recurring reminder. missed is 10 minutes
		// out with an advance of 30.
		Reminder yearly = reminder("年会", 1440, 0), missed = reminder("错过", 10, 30);
		long next = yearly.getNotifyTimeInMillis();
		yearly.getBGCalendar().add(Calendar.YEAR, -1);
		yearly.setRecurrence(1);
		DbManager.addReminder(yearly);
		DbManager.addReminder(missed);
		// The test builds this intent with no action and no extras, and the service is expected to
		// treat it as its start-up run.
		run(new Intent(app, AlarmService.class));
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == next));
		assertNotNull(shown("错过"));
		// Once shown, the missed reminder must no longer come back from getMissedNotifyReminder.
		assertTrue(DbManager.getMissedNotifyReminder().stream().noneMatch(r -> r.getId() == missed.getId()));
	}
}
