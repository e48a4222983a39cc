/*
 * Static entry points that tie the reminder database (DbManager) to alarm scheduling, which
 * AlarmService receives through intents, and, when a login token is stored, to background sync
 * through BGSyncService. Adding or cancelling a reminder changes the local row first and then
 * sends the reminder or its id to AlarmService. addOthersReminder also posts the reminder to the
 * server with DataAction, then either saves the returned remind id or deletes the local row.
 * Message-type ordering and message sync also go through DbManager, and the sync timestamp is kept
 * in SPHelper.
 */
package com.talviza.gift91.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talviza.gift91.cal.BGCalendar;
import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.db.ReminderContract.AllReminderColumns;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseInsertRemind;
import com.talviza.gift91.entity.RemindType2;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.exception.DbException;
import com.talviza.gift91.remind.AlarmService;
import com.talviza.gift91.service.BGSyncService;
import com.talviza.gift91.util.DateFormat;
import com.talviza.gift91.util.SPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataProvider {

	public static RemindType2 getRemindType2(int holidayId) throws DbException {
		return DbManager.getRemindType2ById(holidayId);
	}

	/**
	 * Orders message types as the first three holiday types, then every type from
	 * queryRemindType2ForMessageOrder, then the rest of the holidays. With holidays H0..H5 and
	 * others O1,O2 the result is H0,H1,H2,O1,O2,H3,H4,H5. The holiday list needs at least three
	 * entries, or get(i) throws.
	 */
	public static List<RemindType2> getMessageTypeList() {

		List<RemindType2> holidayList = DbManager.queryRemindTypeOfHoliday(0);
		List<RemindType2> otherList = DbManager.queryRemindType2ForMessageOrder();

		List<RemindType2> messageTypeList = new ArrayList<RemindType2>();

		for (int i = 0; i < 3; ++i) {
			messageTypeList.add(holidayList.get(i));
		}

		messageTypeList.addAll(otherList);

		for (int i = 3; i < holidayList.size(); ++i) {
			messageTypeList.add(holidayList.get(i));
		}

		return messageTypeList;
	}

	/**
	 * The timestamp is saved only after the batch write succeeds; a failed write skips it, so the
	 * stored timestamp keeps its previous value. An empty list still advances the timestamp.
	 */
	public static void syncMessage(List<Map<String, Object>> listMessageMap, String timeStamp) {
		try {
			// The batch write runs only when there is at least one message.
			if (listMessageMap.size() > 0)
				DbManager.batchSyncMessage(listMessageMap);
			SPHelper.setMessageTimeStamp(timeStamp);
		} catch (RuntimeException e) {
		}
	}

	public static void cancelReminder(Reminder reminder, Context context) {
		// A negative id is replaced by the id looked up from the database, before the row goes and
		// before it is sent to AlarmService.
		if (reminder.getId() < 0) {
			reminder.setId(DbManager.getIdOfReminder(reminder));
		}
		// remove reminder in db
		switch (reminder.getRelationType()) {
		case 1:
			DbManager.deleteReminderById(reminder.getId());
			break;

		case 2:
			DbManager.deleteOwnReminder(reminder);
			break;

		case 3:
			DbManager.signIsDeletedReminder(reminder);
			reminder.setHaveAdded(false);
			reminder.setUserId(-2);
			break;
		}

		// remove reminder from system
		Intent intent = new Intent(context, AlarmService.class);
		intent.setAction("com.talviza.gift.action.activity_cancel");
		// The cancel request carries only the id, so the alarm is identified by the id settled
		// above.
		intent.putExtra("reminder_id", reminder.getId());
		context.startService(intent);

		// An empty token means no signed-in user, so there is nothing to sync.
		if (!TextUtils.isEmpty(SPHelper.getToken())) {
			Intent sycnServiceIntent = new Intent(context, BGSyncService.class);
			context.startService(sycnServiceIntent);
		}
	}

	public static void addOthersReminder(final Reminder reminder, final Context context) {

		// The local save comes first: the row's own id (addReminder returns a count after an
		// update) is the first request parameter and the row deleted on error.
		DbManager.addReminder(reminder);
		reminder.setId(DbManager.getIdOfReminder(reminder));

		// The alarm is scheduled at once with the local id, before the server has answered and
		// before any remind id is known.
		Intent intent = new Intent(context, AlarmService.class);
		intent.setAction("com.talviza.gift.action.set");
		intent.putExtra("reminder", reminder);
		context.startService(intent);

		// Request parameters are positional: local id, info id, advance, then the notify time as
		// formatted text.
		Vector<String> paramList = new Vector<String>();
		paramList.add(String.valueOf(reminder.getId()));
		paramList.add(reminder.getInfoId());
		paramList.add(String.valueOf(reminder.getAdvance()));
		paramList.add(DateFormat.format("yyyy-MM-dd kk:mm:ss", reminder.getNotifyTimeInMillis()).toString());

		DataTask.DataHandlerCallback callback = new DataTask.DataHandlerCallback() {

			@Override
			public void onInit() {

			}

			@Override
			public void onCompleted(ResponseCommonBean responseEntity) {
				// The cast expects insertRemind to answer with a ResponseInsertRemind.
				ResponseInsertRemind values = (ResponseInsertRemind) responseEntity;
				reminder.setRemindId(values.getRemindId());
				// Saves the server's remind id onto the row, then reschedules the alarm so
				// AlarmService gets the updated reminder.
				DbManager.addReminder(reminder, false);

				Intent intent = new Intent(context, AlarmService.class);
				intent.setAction("com.talviza.gift.action.set");
				intent.putExtra("reminder", reminder);
				context.startService(intent);
			}

			@Override
			public void onError(String errorMsg) {
				// On failure the locally saved row is removed by id and the server message is
				// shown to the user.
				DbManager.deleteReminderById(reminder.getId());
				BirdToast.show(context, "添加提醒失败" + errorMsg);
				return;
			}
		};

		DataAction.insertRemind(context, callback, paramList);

	}

	public static void addReminder(Reminder reminder, Context context) {

		// Save comes before scheduling, and the sync service starts only when a token is stored.
		DbManager.addReminder(reminder);
		Intent intent = new Intent(context, AlarmService.class);
		intent.setAction("com.talviza.gift.action.set");
		intent.putExtra("reminder", reminder);
		context.startService(intent);

		if (!TextUtils.isEmpty(SPHelper.getToken())) {

			Intent sycnServiceIntent = new Intent(context, BGSyncService.class);
			context.startService(sycnServiceIntent);
		}

	}

	/**
	 * Adds the user's own birthday reminder, repeating yearly.
	 */
	public static void addBirthdayReminder(String title, BGCalendar date, Context context) {

		// The owner fields come from the stored user profile; resetRepeatReminderTime runs once
		// the date and yearly recurrence are in place.
		Reminder reminder = new Reminder();
		reminder.setTitle(title);
		reminder.setOwnerId(SPHelper.getUserId());
		reminder.setOwnerName(SPHelper.getNickName());
		reminder.setOwnerImageUrl(SPHelper.getUserImgUrl());
		reminder.setFirstType(AllReminderColumns.FIRST_TYPE_BIRTHDAY);
		reminder.setBGCalendar(date);
		reminder.setRecurrence(AllReminderColumns.RECURRENCE_YEARLY);
		reminder.resetRepeatReminderTime();
		addReminder(reminder, context);
		
	}

}
