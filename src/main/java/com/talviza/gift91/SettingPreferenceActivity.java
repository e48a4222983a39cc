/*
 * Builds the settings screen from R.xml.settings and wires up its entries. Person info, feedback
 * and help open their activities through preference intents. Version starts CheckUpdateService
 * with a flag that asks it to show a toast, and grade_me opens this package's market page. The
 * signature entry's summary mirrors the stored "message_sign" value: it is set in onCreate and
 * updated by a preference listener that is registered only between onResume and onPause.
 */
package com.talviza.gift91;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.debug.EasyTracker;
import com.talviza.gift91.service.CheckUpdateService;
import com.talviza.gift91.util.PackageInfo;
import com.talviza.gift91.util.SPHelper;

public class SettingPreferenceActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	
	Preference mSignPreference;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework action bar, and with it the Up button, only exists from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		addPreferencesFromResource(R.xml.settings);
		// The nickname replaces the summary only when a token is stored; otherwise the summary
		// comes from the XML.
		if (!TextUtils.isEmpty(SPHelper.getToken())) {
			findPreference("person_info").setSummary(SPHelper.getNickName());
		}
		Intent personInfoIntent = new Intent(this, PersonalInfoActivity.class);
		findPreference("person_info").setIntent(personInfoIntent);
		
		mSignPreference = findPreference("message_sign");
		// An empty signature leaves the summary defined in the XML.
		String sign = mSignPreference.getSharedPreferences().getString("message_sign", "");
		if (!TextUtils.isEmpty(sign)) {
			mSignPreference.setSummary(sign);
		}
		
		Preference versionPreference = findPreference("version");
		versionPreference.setSummary(PackageInfo.getVersionName(this));
		versionPreference.setOnPreferenceClickListener(this);
		Preference gradePreference = findPreference("grade_me");
		gradePreference.setOnPreferenceClickListener(this);
		
		Intent feedBackIntent = new Intent(this, AdviceActivity.class);
		findPreference("feed_back").setIntent(feedBackIntent);
		
		Intent helpIntent = new Intent(this, HelpActivity.class);
		findPreference("help").setIntent(helpIntent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.trackOnResume(this);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returns true only for "version"; every other key, grade_me included, returns false.
		boolean preventDefault = true;
		if (preference.getKey().equals("version")) {
			Intent intent = new Intent(this, CheckUpdateService.class);
			intent.putExtra("show_toast", true);
			startService(intent);
		} else {
			if (preference.getKey().equals("grade_me")) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent gradeIntent = new Intent(Intent.ACTION_VIEW , uri);
				// With no app able to handle market links, startActivity throws, and the catch
				// shows a toast instead.
				try {
					startActivity(gradeIntent);
				} catch (Exception e) {
					BirdToast.show(this, "未安装任何市场");
				}
			}
			preventDefault = false;
		}
		
		return preventDefault;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// Only non-empty signatures update the summary, so clearing the signature leaves the last
		// one shown.
		if (key.equals("message_sign")) {
			String sign = sharedPreferences.getString("message_sign", "");
			if (!TextUtils.isEmpty(sign)) {
				mSignPreference.setSummary(sign);
			}
		}
	}
}
