/*
 * Copies the userId extra into a UserHomeActivityListFragment's arguments under the same key and
 * adds the fragment as the whole content on a fresh start. A missing extra passes 0.
 */
package com.talviza.gift91;

import android.os.Bundle;

import com.talviza.gift91.fragment.UserHomeActivityListFragment;

/**
 * The activities of the user given by the "userId" int extra.
 */
public class UserHomeActivity extends BaseActivityWithBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			UserHomeActivityListFragment fragment = new UserHomeActivityListFragment();
			Bundle args = new Bundle();
			args.putInt("userId", getIntent().getIntExtra("userId", 0));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
