/*
 * Turns the list array of an answer into Reminder objects and keeps the paging numbers next to
 * them.
 */
package com.talviza.gift91.data.net.response;

import com.talviza.gift91.entity.Reminder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of activities, with the page it is and the total of pages when paged.
 */
public class ResponseCommonActivityList extends ResponseCommonBean {

	private ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
	private int page;
	private int total;

	@Override
	public void parse(JSONObject data) throws JSONException {
		// list is required, and each item goes through Reminder.getReminderByJson. parse appends,
		// so the list matches one answer only when parse runs once per instance.
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			reminderList.add(Reminder.getReminderByJson(list.getJSONObject(i)));
		}
		// page and total fall back to 0 when absent.
		page = data.optInt("page");
		total = data.optInt("total");
	}

	public ArrayList<Reminder> getReminderList() {
		return reminderList;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}
}
