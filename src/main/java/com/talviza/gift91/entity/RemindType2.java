/*
 * Reads one remind_type2 row from a cursor.
 */
package com.talviza.gift91.entity;

import android.database.Cursor;

import com.talviza.gift91.data.DataUtils;

/**
 * A row of remind_type2: a holiday or another message type.
 */
public class RemindType2 {

	private int _id;
	private String name;
	private int serverId;

	/**
	 * Missing columns give -1 for both ids and "" for name, so -1 marks an id the query did not
	 * select.
	 */
	public RemindType2(Cursor cursor) {
		_id = DataUtils.getIntFromCursor(cursor, "_id", -1);
		name = DataUtils.getStringFromCursor(cursor, "name", "");
		serverId = DataUtils.getIntFromCursor(cursor, "server_id", -1);
	}

	public int get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	/** The type number the server and SendMessageActivity use. */
	public int getServerId() {
		return serverId;
	}
}
