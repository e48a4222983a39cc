/*
 * Reads the sign-in answer's credentials and profile.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.data.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in user: token, id, nickname and avatar.
 */
public class ResponseYunLoginBean extends ResponseCommonBean {

	private String token;
	private int userId;
	private String nickname;
	private String img;

	@Override
	public void parse(JSONObject data) throws JSONException {
		// token and user_id are required and fail the parse when missing; nickname and img fall
		// back to "".
		token = data.getString("token");
		userId = data.getInt("user_id");
		nickname = DataUtils.getStringFromJson(data, "nickname", "");
		img = DataUtils.getStringFromJson(data, "img", "");
	}

	public String getToken() {
		return token;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}
}
