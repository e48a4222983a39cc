/*
 * Exercises DataProvider's write paths on the Robolectric application and judges each call by the
 * service intents it starts and by what DbManager then returns. Intents are popped one at a time
 * in the order they were started, so every test reads them in that order. The tests cover adding a
 * reminder, turning a birthday into a yearly reminder, cancelling by relation type, listing
 * message types, and applying server message changes. For those changes the stored time stamp
 * moves only when the database write succeeds.
 */
package com.talviza.gift91.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.talviza.gift91.cal.BGCalendar;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.entity.Message;
import com.talviza.gift91.entity.RemindType2;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.service.BGSyncService;
import com.talviza.gift91.util.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric removes and returns the oldest started service not yet read, and returns null
	 * once none is left.
	 */
	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void addingSetsTheAlarmAndSyncsOnlyWhenSignedIn() {
		Reminder reminder = new Reminder();
		DataProvider.addReminder(reminder, app);
		Intent alarm = nextService();
		assertEquals("com.talviza.gift.action.set", alarm.getAction());
		assertEquals(reminder.getId(), ((Reminder) alarm.getSerializableExtra("reminder")).getId());
		// Without a token only the alarm service starts; no sync service follows it.
		assertNull(nextService());

		SPHelper.setToken("t");
		DataProvider.addReminder(reminder, app);
		// Discards the alarm intent so the next one read is the sync service start.
		nextService();
		assertEquals(BGSyncService.class.getName(), nextService().getComponent().getClassName());
	}

	@Test
	public void birthdayIsAnOwnYearlyReminderOnItsNextDate() {
		BGCalendar date = new BGCalendar();
		date.set(1990, Calendar.MAY, 20, 9, 0, 0);
		DataProvider.addBirthdayReminder("妈妈生日", date, app);
		// The new reminder's id is read from the alarm intent the call started, and the stored row
		// is reloaded by that id.
		Reminder stored = DbManager.getReminderByID(((Reminder) nextService().getSerializableExtra("reminder")).getId());
		assertEquals(2, stored.getFirstType());
		assertEquals(2, stored.getRelationType());
		// The 1990 date is moved forward: it is no earlier than now but keeps month, day and clock
		// time, 05-20 09:00, with kk giving the 1 to 24 hour.
		assertFalse(stored.getBGCalendar().before(Calendar.getInstance()));
		assertEquals("05-20 09:00", stored.getEventTimeInFormat("MM-dd kk:mm"));
	}

	@Test
	public void cancelFollowsTheRelationType() throws Exception {
		Reminder system = new Reminder();
		system.setUserId(-1);
		system.setRemindId("s1");
		DbManager.addReminder(system);
		int systemId = system.getId();
		// After insertion the in-memory id is reset to -1, so cancelReminder has to reach the
		// stored row without relying on that id.
		system.setId(-1);
		// Owner 1002 and an info_id make this a reminder of another kind than the user id -1 one
		// above; it is stored through the two-argument addReminder with false.
		Reminder other = Reminder.getReminderByJson(new JSONObject("{info_id:'3001',owner:1002}"));
		DbManager.addReminder(other, false);
		int otherId = other.getId();
		other.setId(-1);

		DataProvider.cancelReminder(system, app);
		// The user id -1 reminder loses its row, and the one service started carries its stored id
		// as reminder_id.
		assertNull(DbManager.getReminderByID(systemId));
		assertEquals(systemId, nextService().getIntExtra("reminder_id", 0));
		DataProvider.cancelReminder(other, app);
		Intent cancel = nextService();
		// The other reminder instead gets the activity_cancel action and user id -2, and it stays
		// in the table as a dirty row flagged deleted.
		assertEquals("com.talviza.gift.action.activity_cancel", cancel.getAction());
		assertEquals(otherId, cancel.getIntExtra("reminder_id", 0));
		assertEquals(-2, other.getUserId());
		assertTrue(DbManager.getDirtyReminder().get(0).isDeleted());
	}

	@Test
	public void messageTypesPutThreeHolidaysFirst() {
		List<RemindType2> types = DataProvider.getMessageTypeList();
		// Eleven types: the first three have server ids below 20, then come 29 at index 3 and 31
		// at index 5.
		assertEquals(11, types.size());
		for (int i = 0; i < 3; i++) {
			assertTrue(types.get(i).getServerId() < 20);
		}
		assertEquals(29, types.get(3).getServerId());
		assertEquals(31, types.get(5).getServerId());
	}

	/**
	 * Builds one server change entry; every entry carries holiday_id 29, so it targets message
	 * type 29 unless the test overwrites that key.
	 */
	private static Map<String, Object> change(String action, String id, String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", action);
		map.put("message_id", id);
		map.put("content", content);
		map.put("holiday_id", "29");
		return map;
	}

	/**
	 * Reads the stamp from the gift91 preferences, opened with mode 0; an empty string means no
	 * stamp has been written.
	 */
	private String stamp() {
		return app.getSharedPreferences("gift91", 0).getString("message_time_stamp", "");
	}

	@Test
	public void syncMessageAppliesChangesAndKeepsTheStampOnlyAfterAGoodWrite() {
		List<Map<String, Object>> changes = new ArrayList<Map<String, Object>>();
		changes.add(change("add", "2904", "新的祝福"));
		changes.add(change("edit", "2902", "改过的"));
		changes.add(change("del", "2903", ""));
		// The batch adds 2904, edits 2902 and deletes 2903, all under type 29, and stores stamp 4
		// when it is written.
		DataProvider.syncMessage(changes, "4");
		StringBuilder ids = new StringBuilder();
		for (Message message : DbManager.queryMessageByTypeId(29)) {
			ids.append(message.getMessageId()).append(message.getMessageId() == 2902 ? message.getContent() : "").append(' ');
		}
		// Added 2904 lists first, 2902 carries its new content, 2903 is gone and 2901 from the
		// existing data remains.
		assertEquals("2904 2902改过的 2901 ", ids.toString());
		assertEquals("4", stamp());

		changes.clear();
		changes.add(change("del", "2904", ""));
		changes.add(change("edit", "2905", ""));
		// An edit of 2905 with holiday_id 0 keeps the whole batch from advancing the stamp past 4;
		// once that entry is removed, stamp 6 is kept.
		changes.get(1).put("holiday_id", "0");
		DataProvider.syncMessage(changes, "5");
		assertEquals("4", stamp());
		changes.remove(1);
		DataProvider.syncMessage(changes, "6");
		assertEquals("6", stamp());

		// Dropping the message table straight in the database file makes the next delete fail, so
		// stamp 9 is not stored and 6 remains.
		SQLiteDatabase.openDatabase(app.getFilesDir() + "/gift91.db", null, 0)
				.execSQL("drop table message");
		changes.clear();
		changes.add(change("del", "2901", ""));
		DataProvider.syncMessage(changes, "9");
		assertEquals("6", stamp());
	}
}
