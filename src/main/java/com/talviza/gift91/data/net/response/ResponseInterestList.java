/*
 * Reads one page of feed items into FunnyThing objects, with the page number and the page total.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.data.DataUtils;
import com.talviza.gift91.entity.FunnyThing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the holiday-info feed.
 */
public class ResponseInterestList extends ResponseCommonBean {

	private ArrayList<FunnyThing> list = new ArrayList<FunnyThing>();
	private int page;
	private int total;

	@Override
	public void parse(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			FunnyThing funnyThing = new FunnyThing();
			// Only id is required. Every other field falls back to 0 or "" through DataUtils, so
			// an item with few fields still parses.
			funnyThing.setId(item.getInt("id"));
			funnyThing.setHolidayId(DataUtils.getIntFromJson(item, "holiday_id", 0));
			funnyThing.setOutId(DataUtils.getIntFromJson(item, "out_id", 0));
			funnyThing.setTime(DataUtils.getStringFromJson(item, "time", ""));
			funnyThing.setTitle(DataUtils.getStringFromJson(item, "title", ""));
			funnyThing.setContent(DataUtils.getStringFromJson(item, "content", ""));
			funnyThing.setImgUrl(DataUtils.getStringFromJson(item, "img_url", ""));
			funnyThing.setImgWidth(DataUtils.getIntFromJson(item, "img_width", 0));
			funnyThing.setImgHeight(DataUtils.getIntFromJson(item, "img_height", 0));
			funnyThing.setCommentNum(DataUtils.getIntFromJson(item, "comment_num", 0));
			funnyThing.setZFNum(DataUtils.getIntFromJson(item, "zfnum", 0));
			// haveRead is never set here, so every parsed item starts with it false.
			list.add(funnyThing);
		}
		// Both default to 0 when absent.
		page = data.optInt("page");
		total = data.optInt("total");
	}

	public ArrayList<FunnyThing> getList() {
		return list;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}
}
