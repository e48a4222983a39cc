/*
 * Readers for Cursor columns and JSONObject fields that return the caller's default instead of
 * failing when a column is absent or a JSON key is missing or of the wrong type.
 */
package com.talviza.gift91.data;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

	/**
	 * The default is used both for a missing column (index -1) and for a SQL NULL value.
	 */
	public static String getStringFromCursor(Cursor cursor, String columnName,
			String defaultValue) {
		String res = defaultValue;
		int index = cursor.getColumnIndex(columnName);
		if (index != -1) {
			String value = cursor.getString(index);
			if (value != null)
				res = value;
		}
		return res;
	}

	public static int getIntFromCursor(Cursor cursor, String columnName,
			int defaultValue) {
		int res = defaultValue;
		int index = cursor.getColumnIndex(columnName);
		if (index != -1)
			res = cursor.getInt(index);
		return res;
	}

	public static long getLongFromCursor(Cursor cursor, String columnName,
			long defaultValue) {
		long res = defaultValue;
		int index = cursor.getColumnIndex(columnName);
		if (index != -1)
			res = cursor.getLong(index);
		return res;
	}

	public static boolean getBooleanFromCursor(Cursor cursor,
			String columnName, boolean defaultValue) {
		boolean res = defaultValue;
		int index = cursor.getColumnIndex(columnName);
		if (index != -1)
			res = cursor.getInt(index) > 0;
		return res;
	}

	/**
	 * A stored "null" text, which is also what getString gives for a JSON null, becomes an empty
	 * string, not the default.
	 */
	public static String getStringFromJson(JSONObject jObject, String name,
			String defaultValue) {
		String res = defaultValue;
		try {
			res = jObject.getString(name);
			if(res.equals("null"))
				res = "";
		} catch (JSONException e) {
		}
		return res;
	}

	public static int getIntFromJson(JSONObject jObject, String name,
			int defaultValue) {
		int res = defaultValue;
		try {
			res = jObject.getInt(name);
		} catch (JSONException e) {
		}
		return res;
	}

	/**
	 * Only the exact value 1 counts as true, so 2 reads as false, unlike getBooleanFromCursor
	 * where any positive value is true.
	 */
	public static boolean getBooleanFromJson(JSONObject jObject, String name,
			boolean defaultValue) {
		boolean res = defaultValue;
		try {
			int value = jObject.getInt(name);
			res = value == 1;
		} catch (JSONException e) {
		}
		return res;
	}

}
