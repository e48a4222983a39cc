/*
 * Inflates activity_help as the screen; the up arrow comes from BaseActivityWithBack.
 */
package com.talviza.gift91;

import android.os.Bundle;

/**
 * Shows the help text.
 */
public class HelpActivity extends BaseActivityWithBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
