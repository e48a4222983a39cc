/*
 * Opens the settings screen with a token and nick name stored and checks the summaries for the
 * user, version and signature. Rows 2 to 5 must start the update service with a toast flag, the
 * market page, advice and help, and a market intent that nothing can handle must show a toast.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.talviza.gift91.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferenceActivityTest {

	private SettingPreferenceActivity mActivity;

	private String summary(String key) {
		return mActivity.findPreference(key).getSummary().toString();
	}

	/** Taps row 0 (person_info) … 5 (help). */
	private Intent tap(int position) {
		mActivity.getListView().performItemClick(null, position, 0);
		return shadowOf(mActivity).getNextStartedActivity();
	}

	@Test
	public void summariesAndTaps() {
		SPHelper.setToken("t");
		SPHelper.setNickName("小明");
		mActivity = Robolectric.setupActivity(SettingPreferenceActivity.class);
		assertEquals("小明", summary("person_info"));
		assertEquals(PackageInfo.getVersionName(mActivity), summary("version"));
		// The summary follows a later change to the preference without the screen being reopened.
		PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("message_sign", "--小明").commit();
		assertEquals("--小明", summary("message_sign"));

		tap(2);
		Intent update = shadowOf(mActivity).getNextStartedService();
		assertEquals(".service.CheckUpdateService", update.getComponent().getShortClassName());
		assertTrue(update.getBooleanExtra("show_toast", false));
		assertEquals("market://details?id=com.talviza.gift91", tap(3).getDataString());
		assertEquals(".AdviceActivity", tap(4).getComponent().getShortClassName());
		assertEquals(".HelpActivity", tap(5).getComponent().getShortClassName());
		// From here on, started activities must resolve; nothing handles the market URI, so the
		// tap ends in the toast.
		shadowOf(mActivity.getApplication()).checkActivities(true);
		tap(3);
		ShadowLooper.idleMainLooper();
		assertEquals("未安装任何市场", ShadowToast.getTextOfLatestToast());
	}
}
