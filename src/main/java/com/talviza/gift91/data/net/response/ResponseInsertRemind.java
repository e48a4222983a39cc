/*
 * Keeps the id the server assigned to a newly added reminder.
 */
package com.talviza.gift91.data.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's id of a reminder just added.
 */
public class ResponseInsertRemind extends ResponseCommonBean {

	private String remindId;

	@Override
	public void parse(JSONObject data) throws JSONException {
		// Required: a missing key fails the parse.
		remindId = data.getString("remind_id");
	}

	public String getRemindId() {
		return remindId;
	}
}
