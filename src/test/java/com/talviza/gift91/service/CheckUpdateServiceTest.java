/*
 * Checks CheckUpdateService against Backend. A check started from the version preference must
 * offer a newer build through a notification. Once the installed version is raised, the same check
 * must show a toast instead. A check started from a plain intent must show nothing. check runs
 * onHandleIntent with the given intent on the test thread.
 */
package com.talviza.gift91.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.preference.Preference;

import com.talviza.gift91.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateServiceTest {

	private static void check(Intent intent) {
		Robolectric.buildService(CheckUpdateService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void aNewerVersionIsOfferedAndTheNewestToldOnlyWhenAsked() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
		Preference version = Robolectric.setupActivity(SettingPreferenceActivity.class).findPreference("version");
		version.getOnPreferenceClickListener().onPreferenceClick(version);
		// The preference click is expected to start the service, and its intent is kept as the
		// asked check and reused later.
		Intent asked = shadowOf(app).getNextStartedService();
		check(asked);
		Backend.waitFor(() -> notes.size() == 1);
		// The notification's content intent carries the download URL as its data string.
		assertEquals("http://www.example.com/gift91/gift91-1.1.7.apk",
				shadowOf(notes.getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString());

		// Now this install has the version the server offers.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		check(asked);
		Backend.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// A plain intent, not the preference's. After a sleep and a pass through Backend.waitFor,
		// one toast and one notification in all mean this check added neither.
		check(new Intent(app, CheckUpdateService.class));
		Thread.sleep(500);
		Backend.waitFor(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, notes.size());
	}
}
