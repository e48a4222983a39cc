/*
 * Models one reminder and converts it between a database row, the server's JSON and the JSON sent
 * back on upload. The two factories fill a fresh instance whose field initializers serve as
 * defaults. The other methods derive values from the event time in calendar and the advance in
 * minutes: the notification time, a text form of the advance, countdown text, and moving a past
 * repeating event forward. getRelationType classifies the reminder against the signed-in user id
 * from SPHelper.
 */
package com.talviza.gift91.entity;

import android.database.Cursor;
import android.icu.util.ChineseCalendar;

import com.talviza.gift91.cal.BGCalendar;
import com.talviza.gift91.cal.DateFormat;
import com.talviza.gift91.data.DataUtils;
import com.talviza.gift91.data.db.ReminderContract.AllReminderColumns;
import com.talviza.gift91.util.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A reminder: a bundled holiday, the user's own event or another user's public activity.
 * getId() is the local all_reminder._id (-1 when not stored here), getInfoId() the server's
 * activity id and getRemindId() the server's id of this user's reminder of it.
 */
public class Reminder implements Serializable, AllReminderColumns {

	/**
	 * Instances are Serializable, so changing this value makes reminders serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 until the reminder has a local row; both factories use the same default.
	 */
	private int id = -1;
	/**
	 * getReminderByJson leaves this at 0, so a reminder read from the server never gets relation
	 * type 1.
	 */
	private int userId;
	private String remindId = "";
	private String infoId = "";
	private int ownerId;
	private String ownerName = "";
	private String ownerImageUrl = "";
	private String ownerArea = "";
	private String ownerIp = "";
	private String ownerJw = "";
	/**
	 * Holds the moment of construction until a factory sets dtstart. Both factories fall back to
	 * the current time when dtstart is missing.
	 */
	private BGCalendar calendar = new BGCalendar();
	private boolean chineseCalendar;
	/**
	 * The advance before the event, in minutes. getMinutes, getAdvance and setAdvance all use this
	 * one field.
	 */
	private int minutes;
	private int recurrence;
	private int firstType;
	private int secondType;
	private String title = "";
	private String description = "";
	private String eventLocation = "";
	private int accessLevel;
	private String thumbImageUrl = "";
	private String imageUrl = "";
	private String html5Url = "";
	private String sourceUrl = "";
	private String voiceUrl = "";
	private boolean deleted;
	private boolean deletedByCreator;
	private boolean haveAdded;

	/**
	 * Reads the columns the query selected; missing ones keep their defaults. dtstart arrives in
	 * milliseconds.
	 */
	public static Reminder getReminderByCursor(Cursor cursor) {
		// Each column falls back to the default given, so a query may select any subset of
		// columns.
		Reminder r = new Reminder();
		r.id = DataUtils.getIntFromCursor(cursor, _ID, -1);
		r.userId = DataUtils.getIntFromCursor(cursor, USER_ID, 0);
		r.remindId = DataUtils.getStringFromCursor(cursor, REMIND_ID, "");
		r.infoId = DataUtils.getStringFromCursor(cursor, INFO_ID, "");
		r.ownerId = DataUtils.getIntFromCursor(cursor, OWNER, 0);
		r.ownerName = DataUtils.getStringFromCursor(cursor, OWNER_NAME, "");
		r.ownerImageUrl = DataUtils.getStringFromCursor(cursor, OWNER_IMAGE_URL, "");
		r.ownerArea = DataUtils.getStringFromCursor(cursor, OWNER_AREA, "");
		r.ownerIp = DataUtils.getStringFromCursor(cursor, OWNER_IP, "");
		r.ownerJw = DataUtils.getStringFromCursor(cursor, OWNER_JW, "");
		// A missing dtstart becomes the time of reading, not the epoch.
		r.calendar.setTimeInMillis(DataUtils.getLongFromCursor(cursor, DTSTART, System.currentTimeMillis()));
		r.chineseCalendar = DataUtils.getBooleanFromCursor(cursor, IS_CHINESE_CALENDAR, false);
		r.minutes = DataUtils.getIntFromCursor(cursor, MINUTES, 0);
		r.recurrence = DataUtils.getIntFromCursor(cursor, RECURRENCE, RECURRENCE_NEVER);
		// firstType defaults to 0 here but to FIRST_TYPE_ACTIVITY when read from JSON.
		r.firstType = DataUtils.getIntFromCursor(cursor, FIRST_TYPE, 0);
		r.secondType = DataUtils.getIntFromCursor(cursor, SECOND_TYPE, 0);
		r.title = DataUtils.getStringFromCursor(cursor, TITLE, "");
		r.description = DataUtils.getStringFromCursor(cursor, DESCRIPTION, "");
		r.eventLocation = DataUtils.getStringFromCursor(cursor, EVENT_LOCATION, "");
		// accessLevel defaults to ACCESS_PULBIC here but stays 0 when read from JSON.
		r.accessLevel = DataUtils.getIntFromCursor(cursor, ACCESS_LEVEL, ACCESS_PULBIC);
		r.thumbImageUrl = DataUtils.getStringFromCursor(cursor, THUMB_IMAGE_URL, "");
		r.imageUrl = DataUtils.getStringFromCursor(cursor, IMAGE_URL, "");
		r.html5Url = DataUtils.getStringFromCursor(cursor, HTML5_URL, "");
		r.sourceUrl = DataUtils.getStringFromCursor(cursor, SOURCE_URL, "");
		r.voiceUrl = DataUtils.getStringFromCursor(cursor, VOICE_URL, "");
		r.deleted = DataUtils.getBooleanFromCursor(cursor, IS_DELETED, false);
		r.deletedByCreator = DataUtils.getBooleanFromCursor(cursor, "is_deleted_by_creator", false);
		return r;
	}

	/** Reads an activity sent by the server; "_id" is only present in upload answers. */
	public static Reminder getReminderByJson(JSONObject json) {
		// userId, the owner's area, ip and jw, accessLevel, html5Url and voiceUrl are not read
		// here and keep their initial values.
		Reminder r = new Reminder();
		r.id = DataUtils.getIntFromJson(json, _ID, -1);
		r.remindId = DataUtils.getStringFromJson(json, REMIND_ID, "");
		r.infoId = DataUtils.getStringFromJson(json, INFO_ID, "");
		r.ownerId = DataUtils.getIntFromJson(json, OWNER, 0);
		r.ownerName = DataUtils.getStringFromJson(json, OWNER_NAME, "");
		r.ownerImageUrl = DataUtils.getStringFromJson(json, OWNER_IMAGE_URL, "");
		// optLong gives the current time when dtstart is missing.
		r.calendar.setTimeInMillis(json.optLong(DTSTART, System.currentTimeMillis()));
		r.chineseCalendar = DataUtils.getBooleanFromJson(json, IS_CHINESE_CALENDAR, false);
		r.minutes = DataUtils.getIntFromJson(json, MINUTES, 0);
		r.recurrence = DataUtils.getIntFromJson(json, RECURRENCE, RECURRENCE_NEVER);
		r.firstType = DataUtils.getIntFromJson(json, FIRST_TYPE, FIRST_TYPE_ACTIVITY);
		r.secondType = DataUtils.getIntFromJson(json, SECOND_TYPE, 0);
		r.title = DataUtils.getStringFromJson(json, TITLE, "");
		r.description = DataUtils.getStringFromJson(json, DESCRIPTION, "");
		r.eventLocation = DataUtils.getStringFromJson(json, EVENT_LOCATION, "");
		r.thumbImageUrl = DataUtils.getStringFromJson(json, THUMB_IMAGE_URL, "");
		r.imageUrl = DataUtils.getStringFromJson(json, IMAGE_URL, "");
		r.sourceUrl = DataUtils.getStringFromJson(json, SOURCE_URL, "");
		r.deleted = DataUtils.getBooleanFromJson(json, IS_DELETED, false);
		r.deletedByCreator = DataUtils.getBooleanFromJson(json, "is_deleted_by_creator", false);
		return r;
	}

	/** The form uploadReminders sends: the activity's fields and the local id. */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Holds the same keys getReminderByJson reads, plus _id; booleans go out as 1 or 0.
			// userId, owner area, ip and jw, accessLevel, html5Url, voiceUrl and deletedByCreator
			// are not sent.
			json.put(_ID, id).put(REMIND_ID, remindId).put(INFO_ID, infoId).put(OWNER, ownerId);
			json.put(OWNER_NAME, ownerName).put(OWNER_IMAGE_URL, ownerImageUrl);
			json.put(DTSTART, calendar.getTimeInMillis()).put(IS_CHINESE_CALENDAR, chineseCalendar ? 1 : 0);
			json.put(MINUTES, minutes).put(RECURRENCE, recurrence).put(FIRST_TYPE, firstType);
			json.put(SECOND_TYPE, secondType).put(TITLE, title).put(DESCRIPTION, description);
			json.put(EVENT_LOCATION, eventLocation).put(THUMB_IMAGE_URL, thumbImageUrl).put(IMAGE_URL, imageUrl);
			json.put(SOURCE_URL, sourceUrl).put(IS_DELETED, deleted ? 1 : 0);
		} catch (JSONException e) {
			// None of these puts uses a null key or a non-finite number, so this path is not
			// expected and is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return json;
	}

	/**
	 * 1: a bundled system reminder; 2: the user's own; 4: another user's activity that its creator
	 * removed; 3: another user's activity.
	 */
	public int getRelationType() {
		// Order matters: a userId of -1 decides before any owner check, and an owner of 0 or
		// below, or equal to the signed-in user, decides before deletedByCreator. Example: userId
		// 5, ownerId 9, signed-in user 7 and deletedByCreator true gives 4; the same with ownerId
		// 7 gives 2.
		if (userId == -1) {
			return 1;
		}
		if (ownerId <= 0 || ownerId == SPHelper.getUserId()) {
			return 2;
		}
		if (deletedByCreator) {
			return 4;
		}
		return 3;
	}

	/** Moves a past repeating event forward by its recurrence until it is not before now. */
	public void resetRepeatReminderTime() {
		// now is taken once, so every step compares against the same instant.
		Calendar now = Calendar.getInstance();
		// A reminder that never repeats keeps its time even when that time has passed.
		if (recurrence == RECURRENCE_NEVER) {
			return;
		}
		if (recurrence == RECURRENCE_YEARLY && chineseCalendar) {
			// The lunar month and day stay; the Gregorian date follows them.
			ChineseCalendar lunar = new ChineseCalendar();
			// The lunar date is taken from the event time once. Each step adds one lunar year and
			// copies the result back, keeping the time of day.
			lunar.setTimeInMillis(calendar.getTimeInMillis());
			// Stops at the first date not before now; an event already in the future is left as it
			// is.
			while (calendar.before(now)) {
				lunar.add(ChineseCalendar.EXTENDED_YEAR, 1);
				calendar.setTimeInMillis(lunar.getTimeInMillis());
			}
			return;
		}
		// Any recurrence value other than yearly or monthly steps by whole weeks.
		int field = recurrence == RECURRENCE_YEARLY ? Calendar.YEAR
				: recurrence == RECURRENCE_MONTHLY ? Calendar.MONTH : Calendar.WEEK_OF_YEAR;
		// Example for weekly: an event on a Monday at 09:00 two weeks back, checked on a
		// Wednesday, moves +1 and +2 weeks (both still past) and stops at next Monday 09:00.
		// Monthly steps from the 31st clamp to a shorter month's last day and continue from that
		// clamped day.
		while (calendar.before(now)) {
			calendar.add(field, 1);
		}
	}

	public long getNotifyTimeInMillis() {
		// The long literal keeps the multiplication in long. 30 minutes gives 1 800 000 ms before
		// the event, and a negative advance gives a time after it.
		return calendar.getTimeInMillis() - minutes * 60000L;
	}

	/** The advance as "N天", "N小时" or "N分钟". */
	public String getAdvanceString() {
		// Checked from the largest unit down. 2880 gives "2天", 120 gives "2小时" and 90 stays
		// "90分钟". 0 gives "0天", since 0 is divisible by 1440.
		if (minutes % 1440 == 0) {
			return minutes / 1440 + "天";
		}
		if (minutes % 60 == 0) {
			return minutes / 60 + "小时";
		}
		return minutes + "分钟";
	}

	public String getEventTimeInFormat(String format) {
		return DateFormat.format(format, calendar).toString();
	}

	/** The time left until the event, with d replaced by the days and h by the hours (0 when past). */
	public String getEventTimeCountDownInFromat(String format) {
		// A past event clamps to 0, giving 0 days and 0 hours, and integer division drops minutes.
		// Example: 1 day 5 h 40 min left gives days 1 and hours 5, so "d/h" becomes "1/5".
		long left = Math.max(0, calendar.getTimeInMillis() - System.currentTimeMillis());
		long days = left / 86400000L;
		long hours = left % 86400000L / 3600000L;
		// Every d and h character in format is replaced, days first. The replacement digits
		// contain no h, so the second replace only touches the h characters in format itself.
		return format.replace("d", String.valueOf(days)).replace("h", String.valueOf(hours));
	}

	@Override
	public String toString() {
		// Shows only the ids and the title.
		return "Reminder[id=" + id + ", infoId=" + infoId + ", remindId=" + remindId + ", title=" + title + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRemindId() {
		return remindId;
	}

	public void setRemindId(String remindId) {
		this.remindId = remindId;
	}

	/**
	 * There is no setter: infoId comes only from the factories.
	 */
	public String getInfoId() {
		return infoId;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerImageUrl() {
		return ownerImageUrl;
	}

	public void setOwnerImageUrl(String ownerImageUrl) {
		this.ownerImageUrl = ownerImageUrl;
	}

	public String getOwnerArea() {
		return ownerArea;
	}

	public String getOwnerIp() {
		return ownerIp;
	}

	public String getOwnerJw() {
		return ownerJw;
	}

	/**
	 * Returns the live object, so changes made through it change this reminder's time.
	 */
	public BGCalendar getBGCalendar() {
		return calendar;
	}

	/**
	 * Keeps the given object itself, so later changes by the caller reach this reminder.
	 */
	public void setBGCalendar(BGCalendar calendar) {
		this.calendar = calendar;
	}

	public boolean isChineseCalender() {
		return chineseCalendar;
	}

	/** The advance: minutes before the event. */
	public int getMinutes() {
		return minutes;
	}

	/**
	 * Reads the same field as getMinutes.
	 */
	public int getAdvance() {
		return minutes;
	}

	public void setAdvance(int advance) {
		this.minutes = advance;
	}

	public int getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(int recurrence) {
		this.recurrence = recurrence;
	}

	public int getFirstType() {
		return firstType;
	}

	public void setFirstType(int firstType) {
		this.firstType = firstType;
	}

	public int getSecondType() {
		return secondType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getHtml5Url() {
		return html5Url;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean hasDeletedByCreator() {
		return deletedByCreator;
	}

	public void setHaveAdded(boolean haveAdded) {
		this.haveAdded = haveAdded;
	}
}
