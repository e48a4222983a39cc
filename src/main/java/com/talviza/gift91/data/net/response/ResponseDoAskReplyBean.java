/*
 * Reads the ask_reply_list array into AskReplyEntity objects, plus the top-level name and img.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.data.DataUtils;
import com.talviza.gift91.entity.AskReplyEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's questions with their replies, and who replies.
 */
public class ResponseDoAskReplyBean extends ResponseCommonBean {

	private List<AskReplyEntity> ask_reply_list = new ArrayList<AskReplyEntity>();
	private String name;
	private String img;

	@Override
	public void parse(JSONObject data) throws JSONException {
		// Only the array itself is required. Every item field, and name and img, is read through
		// DataUtils with the defaults given: "" for text and false for isanswer.
		JSONArray list = data.getJSONArray("ask_reply_list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			// Arguments follow the constructor's order: ask time, ask text, answered flag, answer
			// time, answer text.
			ask_reply_list.add(new AskReplyEntity(DataUtils.getStringFromJson(item, "asktime", ""),
					DataUtils.getStringFromJson(item, "askcontent", ""),
					DataUtils.getBooleanFromJson(item, "isanswer", false),
					DataUtils.getStringFromJson(item, "answertime", ""),
					DataUtils.getStringFromJson(item, "answer", "")));
		}
		name = DataUtils.getStringFromJson(data, "name", "");
		img = DataUtils.getStringFromJson(data, "img", "");
	}

	public List<AskReplyEntity> getAsk_reply_list() {
		return ask_reply_list;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
