/*
 * Base for screens with back navigation: onCreate turns on the action bar's up arrow, and
 * selecting it (android.R.id.home) finishes the activity, while other items go to the superclass.
 */
package com.talviza.gift91;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * An activity whose action bar shows the up arrow, which finishes it.
 */
public class BaseActivityWithBack extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
