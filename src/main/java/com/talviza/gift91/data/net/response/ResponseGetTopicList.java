/*
 * Reads the list array into Topic objects.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.entity.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics.
 */
public class ResponseGetTopicList extends ResponseCommonBean {

	private List<Topic> topicList = new ArrayList<Topic>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			// id and title are both required. getString also gives the text form of a numeric id,
			// so either form parses.
			topicList.add(new Topic(item.getString("id"), item.getString("title")));
		}
	}

	public List<Topic> getTopicList() {
		return topicList;
	}
}
