/*
 * Unit checks on Reminder alone. Relation type depends on user id, owner and creator deletion, and
 * the advance is shown in its largest whole unit and subtracted from the event time. Repeat rules
 * move a past date to the next one in the solar and lunar calendars, and a cursor holding only
 * some columns is read with defaults.
 */
package com.talviza.gift91.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.icu.util.ChineseCalendar;

import com.talviza.gift91.util.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private static Reminder json(String json) throws Exception {
		return Reminder.getReminderByJson(new JSONObject(json));
	}

	@Test
	public void relationTypeFollowsOwnerAndCreator() throws Exception {
		// With user 1001 set: user id -1 gives 1; no owner or owner 1001 gives 2; owner 1002 gives
		// 3; owner 1002 deleted by the creator gives 4.
		SPHelper.setUserId(1001);
		Reminder system = new Reminder();
		system.setUserId(-1);
		assertEquals(1, system.getRelationType());
		assertEquals(2, new Reminder().getRelationType());
		assertEquals(2, json("{owner:1001}").getRelationType());
		assertEquals(3, json("{owner:1002}").getRelationType());
		assertEquals(4, json("{owner:1002,is_deleted_by_creator:1}").getRelationType());
	}

	@Test
	public void advanceIsShownInTheLargestWholeUnit() {
		Reminder reminder = new Reminder();
		// 2880 minutes is 48 hours, shown as 2 days; 120 minutes is 2 hours; 90 is not a whole
		// number of hours, so it stays in minutes.
		reminder.setAdvance(2880);
		assertEquals("2天", reminder.getAdvanceString());
		reminder.setAdvance(120);
		assertEquals("2小时", reminder.getAdvanceString());
		reminder.setAdvance(90);
		assertEquals("90分钟", reminder.getAdvanceString());
		// Notify time is event time minus the advance: 90 times 60000 milliseconds earlier.
		assertEquals(reminder.getBGCalendar().getTimeInMillis() - 90 * 60000L, reminder.getNotifyTimeInMillis());
	}

	@Test
	public void pastRepeatingEventsMoveToTheirNextDate() {
		Calendar now = Calendar.getInstance();
		// Each pair is a recurrence code and a bound in days that the moved date must fall within
		// from now.
		int[][] cases = { { 2, 31 }, { 3, 7 } };
		for (int[] c : cases) {
			Reminder reminder = new Reminder();
			reminder.setRecurrence(c[0]);
			// Forty-five days back is past for both codes, so each must move forward.
			reminder.getBGCalendar().add(Calendar.DAY_OF_MONTH, -45);
			reminder.resetRepeatReminderTime();
			assertFalse(reminder.getBGCalendar().before(now));
			assertTrue(reminder.getBGCalendar().getTimeInMillis() - now.getTimeInMillis() < c[1] * 86400000L);
		}
		// With the default recurrence a date one year back is left in the past.
		Reminder never = new Reminder();
		never.getBGCalendar().add(Calendar.YEAR, -1);
		never.resetRepeatReminderTime();
		assertTrue(never.getBGCalendar().before(now));
	}

	@Test
	public void lunarYearlyEventKeepsItsLunarDay() throws Exception {
		// 2020-01-25 was the first day of the first lunar month.
		Reminder reminder = json("{recurrence:1,is_chinese_calendar:1,dtstart:1579914000000}");
		// After the move, the date falls on lunar month index 0, day 1, is not in the past and
		// keeps 09:00.
		reminder.resetRepeatReminderTime();
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeInMillis(reminder.getBGCalendar().getTimeInMillis());
		assertEquals(0, lunar.get(ChineseCalendar.MONTH));
		assertEquals(1, lunar.get(ChineseCalendar.DAY_OF_MONTH));
		assertFalse(reminder.getBGCalendar().before(Calendar.getInstance()));
		assertEquals("09:00", reminder.getEventTimeInFormat("kk:mm"));
	}

	@Test
	public void cursorReadsOnlyTheSelectedColumns() {
		// Only _id, dtstart and minutes are present, and dtstart is given as the double 1.7e12.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "dtstart", "minutes" });
		cursor.addRow(new Object[] { 7, 1.7e12, 30 });
		cursor.moveToFirst();
		Reminder reminder = Reminder.getReminderByCursor(cursor);
		assertEquals(7, reminder.getId());
		// The double is read as 1700000000000 milliseconds; the absent info_id defaults to the
		// empty string and recurrence to 0.
		assertEquals(1700000000000L, reminder.getBGCalendar().getTimeInMillis());
		assertEquals("", reminder.getInfoId());
		assertEquals(0, reminder.getRecurrence());

		// Without an _id column the id stays -1.
		cursor = new MatrixCursor(new String[] { "title" });
		cursor.addRow(new Object[] { "x" });
		cursor.moveToFirst();
		assertEquals(-1, Reminder.getReminderByCursor(cursor).getId());
	}
}
