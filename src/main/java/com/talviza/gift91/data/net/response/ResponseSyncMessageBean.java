/*
 * Reads the list array into one map per change and keeps the new timestamp.
 */
package com.talviza.gift91.data.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message changes since a stamp: maps with action, message_id, content and holiday_id, and the new
 * stamp.
 */
public class ResponseSyncMessageBean extends ResponseCommonBean {

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String timeStamp;

	@Override
	public void parse(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// Only these four keys are copied. optString stores "" for a missing key, so every map
			// has all four keys and every value is a String despite the Object type.
			for (String key : new String[] { "action", "message_id", "content", "holiday_id" }) {
				map.put(key, item.optString(key));
			}
			list.add(map);
		}
		// Required: without it the whole parse fails.
		timeStamp = data.getString("timestamp");
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
