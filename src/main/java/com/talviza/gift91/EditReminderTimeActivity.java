/*
 * Shows the lead-time choices as a single-choice list with the reminder's current advance checked.
 * A tap writes the chosen minutes into the reminder, stores it and finishes at once, so there is
 * no separate confirm step.
 */
package com.talviza.gift91;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.entity.Reminder;

/**
 * Picks how long before the event the "reminder" extra goes off. Another user's activity not
 * stored here is added with DataProvider.addOthersReminder, anything else saved with
 * DataProvider.addReminder. Result code 2 carries the minutes as "advance".
 */
public class EditReminderTimeActivity extends BaseActivityWithBack implements AdapterView.OnItemClickListener {

	private static final String[] NAMES = { "准时", "5分钟", "15分钟", "30分钟", "1小时", "1天", "3天" };
	/**
	 * Index-aligned with NAMES. 1440 is 24 × 60 minutes, and 4320 is three times that.
	 */
	private static final int[] MINUTES = { 0, 5, 15, 30, 60, 1440, 4320 };

	private Reminder mReminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReminder = (Reminder) getIntent().getSerializableExtra("reminder");
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, NAMES));
		// An advance that matches none of these values leaves nothing checked.
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i] == mReminder.getAdvance()) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mReminder.setAdvance(MINUTES[position]);
		// Both conditions must hold for addOthersReminder; a reminder with an id above 0 always
		// goes to addReminder.
		if (mReminder.getRelationType() == 3 && mReminder.getId() <= 0) {
			DataProvider.addOthersReminder(mReminder, this);
		} else {
			DataProvider.addReminder(mReminder, this);
		}
		// The result code is 2, not RESULT_OK, so callers must test for 2.
		setResult(2, new Intent().putExtra("advance", MINUTES[position]));
		finish();
	}
}
