/*
 * Reads every phone-number row from the contacts provider, sorted by display name, into three
 * lists that share an index: the displayed rows, the names and the numbers. Because of that shared
 * index, the list view's checked positions point straight into mNames and mNumbers. The send item
 * joins the checked entries with semicolons, opens an SMS compose screen through an smsto: URI and
 * sets the result that SendMessageActivity reads.
 */
package com.talviza.gift91;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talviza.gift91.customview.BirdToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the phone's contacts for multiple choice. Send hands the "message" extra, followed by the
 * signature from the settings, to the SMS app for the chosen numbers, and returns the chosen names and
 * numbers as "receivers".
 */
public class ContactsActivity extends BaseActivityWithBack {

	private static final int MENU_SEND = 1;

	private ListView mListView;
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<String> mNumbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		if (c != null) {
			// A contact with several numbers yields one row per number, so the same name may
			// appear more than once.
			while (c.moveToNext()) {
				rows.add(c.getString(0) + "  " + c.getString(1));
				mNames.add(c.getString(0));
				mNumbers.add(c.getString(1));
			}
			c.close();
		}
		mListView = new ListView(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		setContentView(mListView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, MENU_SEND, 0, "发送"), MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_SEND) {
			return super.onOptionsItemSelected(item);
		}
		StringBuilder names = new StringBuilder();
		StringBuilder to = new StringBuilder();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i)) {
				// Both separators test to, which is still empty for the first checked entry, so
				// neither string starts with a semicolon. For checked positions 0 and 2, names
				// becomes name0;name2 and to becomes number0;number2.
				names.append(to.length() > 0 ? ";" : "").append(mNames.get(checked.keyAt(i)));
				to.append(to.length() > 0 ? ";" : "").append(mNumbers.get(checked.keyAt(i)));
			}
		}
		// With nothing checked, or every checked entry unchecked again, to stays empty, so the
		// toast shows and no SMS screen opens.
		if (to.length() == 0) {
			BirdToast.show(this, "请选择联系人");
			return true;
		}
		String sign = PreferenceManager.getDefaultSharedPreferences(this).getString("message_sign", "");
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
		intent.putExtra("sms_body", getIntent().getStringExtra("message") + sign);
		startActivity(intent);
		// SendMessageActivity reports the send with these receivers.
		HashMap<String, String> receivers = new HashMap<String, String>();
		receivers.put("names", names.toString());
		receivers.put("mobiles", to.toString());
		setResult(RESULT_OK, new Intent().putExtra("receivers", receivers));
		return true;
	}
}
