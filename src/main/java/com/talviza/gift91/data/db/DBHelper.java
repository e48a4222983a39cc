/*
 * SQLite helper for "boogoo.db", holding location search history and a cached list of funny-thing
 * items. The constructor opens a writable database at once, and every method uses that one handle
 * until close(). Version 2 added the funny-things table, which is made on a fresh install or by
 * the step from version 1. Location entries are kept one per location, newest first; funny things
 * are refilled by clearing and inserting, then read back highest id first along with their read
 * flag.
 */
package com.talviza.gift91.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talviza.gift91.data.DataUtils;
import com.talviza.gift91.entity.FunnyThing;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this runs onUpgrade on existing installs; only the step from 1 to 2 is handled
	 * there.
	 */
	private static final int DB_VERSION = 2;
	private static final String DB_NAME = "boogoo.db";
	private SQLiteDatabase mDatabase;

	private static final String TAG = "DBHelper";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate or onUpgrade during construction, and the handle is shared by
		// every method below.
		mDatabase = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate");
		db.execSQL(DBContracts.LocationHistory.SQL_CREATE_TBL);
		db.execSQL(DBContracts.FunnyThingsTable.SQL_CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade");
		// Any version pair other than exactly 1 to 2 leaves the schema as it is.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL(DBContracts.FunnyThingsTable.SQL_CREATE_TBL);
		}
	}

	@Override
	public void close() {
		// Closes only the handle opened in the constructor.
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	public ArrayList<String> getLocationList() {

		ArrayList<String> res = new ArrayList<String>();
		// LIKE with the "%" argument matches every non-null location, so this returns the whole
		// history, most recently used first.
		final String sql = "SELECT " + DBContracts.LocationHistory.LOCATION + " FROM "
				+ DBContracts.LocationHistory.TABLE_NAME + " WHERE " + DBContracts.LocationHistory.LOCATION
				+ " LIKE ? " + " ORDER BY " + DBContracts.LocationHistory.LAST_MODIFIED_TIME + " DESC";

		Cursor c = mDatabase.rawQuery(sql, new String[] { "%" });
		int index = c.getColumnIndex(DBContracts.LocationHistory.LOCATION);
		c.moveToFirst();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		while (!c.isBeforeFirst() && !c.isAfterLast()) {
			res.add(c.getString(index));
			c.moveToNext();
		}
		c.close();

		return res;
	}

	public void insertLocationHistory(String location) {
		// VALUES follows the column order location, last_modified_time; a repeated location
		// replaces its row with the current time and so moves to the top of getLocationList.
		final String sql = "INSERT OR REPLACE INTO " + DBContracts.LocationHistory.TABLE_NAME
				+ " VALUES( ?, DATETIME('now'))";
		mDatabase.execSQL(sql, new String[] { location });
	}

	public void clearLocalHistory() {
		String sql = "DELETE FROM '" + DBContracts.LocationHistory.TABLE_NAME + "'";
		mDatabase.execSQL(sql);
		sql = "UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + DBContracts.LocationHistory.TABLE_NAME + "'";
		try {
			mDatabase.execSQL(sql);
		} catch (SQLiteException e) {
			// No table here uses AUTOINCREMENT, so SQLite has not made SQLITE_SEQUENCE.
		}
	}

	public void clearFunnyThings() {
		mDatabase.delete(DBContracts.FunnyThingsTable.TABLE_NAME, null, null);
	}

	public void insertFunnyThing(FunnyThing funnyThing) {
		ContentValues values = new ContentValues();
		values.put(DBContracts.FunnyThingsTable.ID, funnyThing.getId());
		values.put(DBContracts.FunnyThingsTable.HOLIDAY_ID, funnyThing.getHolidayId());
		values.put(DBContracts.FunnyThingsTable.OUT_ID, funnyThing.getOutId());
		values.put(DBContracts.FunnyThingsTable.TITLE, funnyThing.getTitle());
		values.put(DBContracts.FunnyThingsTable.CONTENT, funnyThing.getContent());
		values.put(DBContracts.FunnyThingsTable.IMG_URL, funnyThing.getImgUrl());
		values.put(DBContracts.FunnyThingsTable.TIME, funnyThing.getTime());
		values.put(DBContracts.FunnyThingsTable.IMG_HEIGHT, funnyThing.getImgHeight());
		values.put(DBContracts.FunnyThingsTable.IMG_WIDTH, funnyThing.getImgWidth());
		values.put(DBContracts.FunnyThingsTable.COMMENT_NUM, funnyThing.getCommentNum());
		values.put(DBContracts.FunnyThingsTable.ZFNUM, funnyThing.getZFNum());
		// New rows always start unread; false is stored as 0, which getBooleanFromCursor reads
		// back as false.
		values.put(DBContracts.FunnyThingsTable.HAVE_READ, false);
		// SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, so an
		// earlier row with the same id is kept.
		mDatabase.insert(DBContracts.FunnyThingsTable.TABLE_NAME, null, values);
	}

	public void insertFunnyThingList(ArrayList<FunnyThing> funnyThings) {
		for (FunnyThing funnyThing : funnyThings) {
			insertFunnyThing(funnyThing);
		}
	}

	public ArrayList<FunnyThing> getFunnyThings() {

		ArrayList<FunnyThing> funnyThings = new ArrayList<FunnyThing>();
		// Highest id first; columns are read by name below, so the column order of SELECT * does
		// not matter.
		String sql = " SELECT * FROM " + DBContracts.FunnyThingsTable.TABLE_NAME + " ORDER BY ID DESC";

		Cursor cursor = mDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FunnyThing funnyThing = new FunnyThing();
			funnyThing.setId(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.ID, 0));
			funnyThing.setHolidayId(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.HOLIDAY_ID, 0));
			funnyThing.setOutId(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.OUT_ID, 0));
			funnyThing.setImgHeight(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.IMG_HEIGHT, 0));
			funnyThing.setImgWidth(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.IMG_WIDTH, 0));
			funnyThing.setCommentNum(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.COMMENT_NUM, 0));
			funnyThing.setZFNum(DataUtils.getIntFromCursor(cursor, DBContracts.FunnyThingsTable.ZFNUM, 0));
			funnyThing.setTitle(DataUtils.getStringFromCursor(cursor, DBContracts.FunnyThingsTable.TITLE, ""));
			funnyThing.setContent(DataUtils.getStringFromCursor(cursor, DBContracts.FunnyThingsTable.CONTENT, ""));
			funnyThing.setTime(DataUtils.getStringFromCursor(cursor, DBContracts.FunnyThingsTable.TIME, ""));
			funnyThing.setImgUrl(DataUtils.getStringFromCursor(cursor, DBContracts.FunnyThingsTable.IMG_URL, ""));
			funnyThing.setHaveRead(DataUtils.getBooleanFromCursor(cursor, DBContracts.FunnyThingsTable.HAVE_READ,
					false));

			funnyThings.add(funnyThing);
			cursor.moveToNext();
		}
		cursor.close();

		return funnyThings;
	}

	public void setFunnyThingRead(int id) {

		// Only the row with this id is marked read; an unknown id changes nothing.
		final String sql = "UPDATE " + DBContracts.FunnyThingsTable.TABLE_NAME + " SET "
				+ DBContracts.FunnyThingsTable.HAVE_READ + " = 1 " + "WHERE " + DBContracts.FunnyThingsTable.ID
				+ " = ?";
		mDatabase.execSQL(sql, new Object[] { id });
	}
}
