/*
 * Tests DbManager's database lifecycle and queries on files under the application's files
 * directory. A fresh install copies the bundled database with its version row, and a database in
 * the old layout is migrated into all_reminder. A table planted in the Config.DBMONITOR database
 * overrides type-name lookups. The reminder helper stores local reminders offset from now. The
 * tests then check the list, history, search and dirty-row queries, the login claim, the id
 * write-back after sync up, the server changes applied after sync down, and the alert-window
 * queries.
 */
package com.talviza.gift91.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talviza.gift91.Config;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.util.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Shifts the new reminder's calendar by whole hours from its default and sets the advance in
	 * minutes, then stores it so it receives an id.
	 */
	static Reminder reminder(String title, int hoursFromNow, int minutes) {
		Reminder reminder = new Reminder();
		reminder.setTitle(title);
		reminder.getBGCalendar().add(Calendar.HOUR_OF_DAY, hoursFromNow);
		reminder.setAdvance(minutes);
		DbManager.addReminder(reminder);
		return reminder;
	}

	private static boolean has(ArrayList<Reminder> list, int id) {
		for (Reminder reminder : list) {
			if (reminder.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens or creates the named file directly, apart from DbManager, so tests can plant old
	 * tables or read raw rows.
	 */
	private SQLiteDatabase open(String name) {
		return SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), name), null);
	}

	@Test
	public void freshInstallCopiesTheBundledDbAndWritesItsVersion() {
		// After a fresh install version_info holds exactly one row with version code 1, and the
		// copied data already lists more than three reminders.
		Cursor cursor = open(Config.DBName).rawQuery("select app_version_code from version_info", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		assertEquals(1, cursor.getCount());
		assertTrue(DbManager.getReminderList().size() > 3);
	}

	@Test
	public void oldDbIsMigratedToUtc() {
		// Deleting the file and creating only the old-layout tables lets initDB meet an old
		// database instead of copying the bundled one.
		new File(app.getFilesDir(), Config.DBName).delete();
		SQLiteDatabase db = open(Config.DBName);
		db.execSQL("create table remind_type2(_id integer, server_id integer)");
		db.execSQL("insert into remind_type2 values(3, 29)");
		db.execSQL("create table user_remind(issystem, solar_date, cal_type, remind1, remind2, contact_name, title, isremind)");
		db.execSQL("insert into user_remind values(1, '20300102', 0, 2, 3, '小红', '生日', 1)");
		db.execSQL("create table activitySyncRemind(user_id, activity_id, creator_userid, creator_imgurl, creator_name,"
				+ " start_time, istime, title, description, address, ispublic, isremind)");
		db.execSQL("insert into activitySyncRemind values(0, 9, 1002, '', 'alice', '2030-03-04 20:00:00', 1, '音乐会', '',"
				+ " '剧院', 0, 2)");
		db.close();
		// A token set before migration is expected to be cleared by it.
		SPHelper.setToken("old");

		DbManager.initDB(app);

		assertEquals("", SPHelper.getToken());
		Cursor cursor = open(Config.DBName).rawQuery("select title, dtstart, notification_status, first_type, second_type"
				+ " from all_reminder order by _id", null);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		// Rows are read in _id order, so the migrated activity row comes first: its title, its
		// rewritten start time, notification status 1 and first type 5.
		assertEquals("音乐会|2030-03-04 02:00:00|1|5", cursor.getString(0) + "|" + cursor.getString(1) + "|"
				+ cursor.getInt(2) + "|" + cursor.getInt(3));
		cursor.moveToNext();
		// The contact name and title are joined into one title, the date 20300102 becomes a
		// timestamp, and the second type is 29, the server_id planted for _id 3, which is the
		// remind2 value.
		assertEquals("小红生日|2030-01-02 02:00:00|0|2|29", cursor.getString(0) + "|" + cursor.getString(1) + "|"
				+ cursor.getInt(2) + "|" + cursor.getInt(3) + "|" + cursor.getInt(4));
	}

	@Test
	public void monitorDbWins() {
		// A remind_type2 table in the monitor database names type 29 differently, and after initDB
		// runs again that name is the one returned.
		SQLiteDatabase db = open(Config.DBMONITOR);
		db.execSQL("create table remind_type2(server_id integer, message_type_name text)");
		db.execSQL("insert into remind_type2 values(29, '监控')");
		db.close();
		DbManager.initDB(app);
		assertEquals("监控", DbManager.getMessageTypeNameById(29));
	}

	@Test
	public void ownRemindersAreListedUpdatedAndClaimedAtLogin() throws Exception {
		// One reminder is 24 hours ahead and one is 72 hours back; the past one leaves the main
		// list and appears in history.
		Reminder future = reminder("聚会", 24, 0);
		Reminder past = reminder("旧事", -72, 0);
		assertTrue(has(DbManager.getReminderList(), future.getId()));
		assertFalse(has(DbManager.getReminderList(), past.getId()));
		assertTrue(has(DbManager.getHistoryReminders(), past.getId()));
		assertTrue(has(DbManager.searchReminders("聚"), future.getId()));
		// Both new local reminders count as dirty; the bundled reminders do not add to the count.
		assertEquals(2, DbManager.getDirtyReminder().size());
		// Subtracting the current hour puts the time at hour 0 today, for example 15:40 becomes
		// 00:40; such a reminder still counts as current and not as history.
		Reminder early = reminder("早", -Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0);
		assertTrue(has(DbManager.getReminderList(), early.getId()));
		assertFalse(has(DbManager.getHistoryReminders(), early.getId()));

		// Adding a reminder that already holds an id updates its row instead of inserting a new
		// one.
		future.setTitle("改名");
		DbManager.addReminder(future);
		assertEquals("改名", DbManager.getReminderByID(future.getId()).getTitle());

		// Two server reminders share info_id 3001 and remind_id r1, so the second add lands on the
		// first one's row and overwrites its title.
		Reminder server = json("{info_id:'3001',remind_id:'r1',title:'A',owner:1002}");
		DbManager.addReminder(server, false);
		Reminder changed = json("{info_id:'3001',remind_id:'r1',title:'B',owner:1002}");
		DbManager.addReminder(changed, false);
		assertEquals(server.getId(), DbManager.getIdOfReminder(changed));
		assertEquals("B", DbManager.getReminderByID(server.getId()).getTitle());
		assertEquals(server.getId(), DbManager.findReminderByInfoId("3001").getId());

		// With user 1001 and a nickname set, setReminderUserId gives own local reminders that
		// owner. The server reminder keeps owner 1002, and the claimed reminder is still listed.
		SPHelper.setUserId(1001);
		SPHelper.setNickName("小明");
		DbManager.setReminderUserId();
		Reminder claimed = DbManager.getReminderByID(future.getId());
		assertEquals(1001, claimed.getOwnerId());
		assertEquals("小明", claimed.getOwnerName());
		assertEquals(1002, DbManager.getReminderByID(server.getId()).getOwnerId());
		assertTrue(has(DbManager.getReminderList(), future.getId()));
	}

	@Test
	public void syncResultsStoreIdsAndApplyServerChanges() throws Exception {
		Reminder added = reminder("新建", 24, 0);
		// A server-known reminder deleted locally stays as a dirty row, so with the new local one
		// there are two.
		Reminder removed = json("{info_id:'6',remind_id:'r6'}");
		DbManager.addReminder(removed, false);
		DbManager.deleteOwnReminder(removed);
		assertEquals(2, DbManager.getDirtyReminder().size());

		// Sync-up results pair the local _id with the server's info_id and remind_id. Afterwards
		// nothing is dirty, the added row holds r5 and the deleted row is gone.
		DbManager.updateReminderIdAfterSync(list(json("{_id:" + added.getId() + ",info_id:'5',remind_id:'r5'}"),
				json("{_id:" + removed.getId() + ",info_id:'6',remind_id:'r6'}")));
		assertTrue(DbManager.getDirtyReminder().isEmpty());
		assertEquals("r5", remindId(added.getId()));
		assertEquals(null, remindId(removed.getId()));

		// Sync-down entries: is_deleted removes r5's row, r9 is stored with its creator-deleted
		// flag, and r8 is inserted with the new title.
		DbManager.insertUpdateOrDeleteRemindersAfterSyncDown(list(json("{info_id:'5',remind_id:'r5',is_deleted:1}"),
				json("{info_id:'9',remind_id:'r9',owner:1002,is_deleted_by_creator:1}"),
				json("{info_id:'8',remind_id:'r8',title:'新',owner:1003}")));
		assertEquals(null, remindId(added.getId()));
		// Ordered by remind_id, r8 is read before r9.
		Cursor cursor = open(Config.DBName).rawQuery("select title, is_deleted_by_creator from all_reminder"
				+ " where remind_id in ('r8', 'r9') order by remind_id", null);
		cursor.moveToFirst();
		assertEquals("新", cursor.getString(0));
		cursor.moveToNext();
		assertEquals(1, cursor.getInt(1));
	}

	private static Reminder json(String json) throws Exception {
		return Reminder.getReminderByJson(new JSONObject(json));
	}

	private static ArrayList<Reminder> list(Reminder... reminders) {
		return new ArrayList<Reminder>(Arrays.asList(reminders));
	}

	/**
	 * Returns null when no row has this id, which is how the tests tell that a row was removed.
	 */
	private String remindId(int id) {
		Cursor cursor = open(Config.DBName).rawQuery("select remind_id from all_reminder where _id = ?",
				new String[] { String.valueOf(id) });
		return cursor.moveToFirst() ? cursor.getString(0) : null;
	}

	@Test
	public void notificationQueriesFollowTheAlertWindow() {
		// The alert time is event time minus advance. For the first reminder that is one hour
		// ahead minus 120 minutes, already past, so it counts as missed. For the second it is 25
		// hours minus 60 minutes, 24 hours from now, which is not missed yet.
		Reminder soon = reminder("马上", 1, 120);
		Reminder tomorrow = reminder("明天", 25, 60);
		Reminder later = reminder("下周", 24 * 7, 0);
		assertTrue(has(DbManager.getMissedNotifyReminder(), soon.getId()));
		assertFalse(has(DbManager.getMissedNotifyReminder(), tomorrow.getId()));
		// An alert 24 hours out falls in the today query, while a week out with no advance does
		// not.
		assertTrue(has(DbManager.getTodayNotifyReminder(), tomorrow.getId()));
		assertFalse(has(DbManager.getTodayNotifyReminder(), later.getId()));

		// Once marked notified, the reminder drops out of the missed query.
		DbManager.updateNotifiedReminder(soon.getId());
		assertFalse(has(DbManager.getMissedNotifyReminder(), soon.getId()));

		// Recurrence 1 with a date two days in the past: updateRepeatReminderEventTime is expected
		// to move it one year on.
		Reminder yearly = new Reminder();
		yearly.setRecurrence(1);
		yearly.getBGCalendar().add(Calendar.DAY_OF_MONTH, -2);
		DbManager.addReminder(yearly);
		DbManager.updateRepeatReminderEventTime();
		Calendar next = DbManager.getReminderByID(yearly.getId()).getBGCalendar();
		// The in-memory object still holds the old date, so the stored one must be one year later
		// on the same day of the year.
		assertEquals(yearly.getBGCalendar().get(Calendar.YEAR) + 1, next.get(Calendar.YEAR));
		assertEquals(yearly.getBGCalendar().get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
	}
}
