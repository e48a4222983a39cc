/*
 * Reads one greeting message from a database cursor row.
 */
package com.talviza.gift91.entity;

import android.database.Cursor;

import com.talviza.gift91.data.DataUtils;

/**
 * A greeting message of one type.
 */
public class Message {

	private String content;
	private int messageId;
	private int typeId;

	/**
	 * The cursor must sit on a row. A column the query did not select leaves content "" and both
	 * ids -1.
	 */
	public Message(Cursor cursor) {
		content = DataUtils.getStringFromCursor(cursor, "content", "");
		messageId = DataUtils.getIntFromCursor(cursor, "message_server_id", -1);
		typeId = DataUtils.getIntFromCursor(cursor, "type_id", -1);
	}

	public String getContent() {
		return content;
	}

	/** The message's server id. */
	public int getMessageId() {
		return messageId;
	}

	/** The remind_type2._id of its type. */
	public int getTypeId() {
		return typeId;
	}
}
