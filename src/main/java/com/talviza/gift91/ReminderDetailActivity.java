/*
 * Puts the reminder extra into the fragment's arguments under
 * ReminderDetailFragment.ARGUMENT_REMINDER and adds the fragment as the whole content only on a
 * fresh start. After recreation the fragment manager restores it with its arguments.
 */
package com.talviza.gift91;

import android.os.Bundle;

import com.talviza.gift91.fragment.ReminderDetailFragment;

/**
 * Shows the reminder passed as the "reminder" extra in a ReminderDetailFragment.
 */
public class ReminderDetailActivity extends BaseActivityWithBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			ReminderDetailFragment fragment = new ReminderDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable(ReminderDetailFragment.ARGUMENT_REMINDER, getIntent().getSerializableExtra("reminder"));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
