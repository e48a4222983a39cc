/*
 * Holds the update check's answer, read from the data object that DataTask passes in.
 */
package com.talviza.gift91.data.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version of the app and where to download it.
 */
public class ResponseCheckUpdate extends ResponseCommonBean {

	private int versionCode;
	private String versionName;
	private String url;

	@Override
	public void parse(JSONObject data) throws JSONException {
		// All three keys are required: a missing one throws JSONException, and DataTask reports
		// that as a format error.
		versionCode = data.getInt("version_code");
		versionName = data.getString("version_name");
		url = data.getString("url");
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
