/*
 * Copies every key of the map object into a map from string to string.
 */
package com.talviza.gift91.data.net.response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * How often each message was sent, by message id.
 */
public class ResponsePopularityBean extends ResponseCommonBean {

	private Map<String, String> map = new HashMap<String, String>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		JSONObject counts = data.getJSONObject("map");
		for (Iterator<String> keys = counts.keys(); keys.hasNext();) {
			String key = keys.next();
			// getString returns the text form of numeric values, so a count of 12 is stored as
			// "12".
			map.put(key, counts.getString(key));
		}
	}

	public Map<String, String> getMap() {
		return map;
	}
}
