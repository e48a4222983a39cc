/*
 * Extends the activity-list answer with the profile's nickname and avatar.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.data.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's home page: nickname, avatar and a page of the user's activities.
 */
public class ResponseGerenInfo extends ResponseCommonActivityList {

	private String nickName;
	private String imageUrl;

	@Override
	public void parse(JSONObject data) throws JSONException {
		// This runs first, so a missing list fails the parse before the profile fields are read.
		// nickname and img sit beside list in the same object.
		super.parse(data);
		nickName = DataUtils.getStringFromJson(data, "nickname", "");
		imageUrl = DataUtils.getStringFromJson(data, "img", "");
	}

	public String getNickName() {
		return nickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
