/*
 * Base for all answers. Its parse ignores data, so it fits a request whose answer carries no
 * fields.
 */
package com.talviza.gift91.data.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the backend; subclasses read their fields from its data object.
 */
public class ResponseCommonBean {

	public void parse(JSONObject data) throws JSONException {
	}
}
