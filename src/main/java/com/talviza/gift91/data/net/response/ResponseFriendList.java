/*
 * Turns the list array into BGUser objects and keeps two counts from the same data object.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.data.DataUtils;
import com.talviza.gift91.entity.BGUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's friends with the user's activity and fans counts.
 */
public class ResponseFriendList extends ResponseCommonBean {

	private ArrayList<BGUser> list = new ArrayList<BGUser>();
	private int activityNum;
	private int fansNum;

	@Override
	public void parse(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// user_id is read with getInt, so one item without it fails the whole parse. nickname
			// and img default to "".
			list.add(new BGUser(item.getInt("user_id"), DataUtils.getStringFromJson(item, "nickname", ""),
					DataUtils.getStringFromJson(item, "img", "")));
		}
		// Both counts fall back to 0 when absent.
		activityNum = data.optInt("activity_num");
		fansNum = data.optInt("fans_num");
	}

	public ArrayList<BGUser> getList() {
		return list;
	}

	public int getActivityNum() {
		return activityNum;
	}

	public int getFansNum() {
		return fansNum;
	}
}
