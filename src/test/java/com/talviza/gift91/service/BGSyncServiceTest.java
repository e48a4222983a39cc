/*
 * Checks a login followed by BGSyncService runs against a StubServer of this test's own. Local
 * reminders must be uploaded and lose their dirty mark, server reminders must be brought back, and
 * deletions must travel both ways. The intent started after login is reused for every round, and
 * each round runs onHandleIntent on the test thread. find looks a reminder up by title in
 * DbManager's list and returns null when none matches.
 */
package com.talviza.gift91.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talviza.gift91.*;
import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.entity.Reminder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BGSyncServiceTest {

	private static Reminder find(String title) {
		return DbManager.getReminderList().stream().filter(r -> title.equals(r.getTitle())).findFirst().orElse(null);
	}

	private static void sync(Intent intent) {
		Robolectric.buildService(BGSyncService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void aLoginSendsTheLocalRemindersAndAppliesTheServers() throws Exception {
		// A server of its own keeps what is sent here out of other tests.
		StubServer server = StubServer.start(0);
		// Config.SERVER_URL is static, so the app's requests from here on go to this server's
		// random port.
		Config.SERVER_URL = server.getBaseUrl();
		Application app = RuntimeEnvironment.getApplication();
		// The reminder is built from JSON with only a title and an image_url, and the later sync
		// must bring that image value back unchanged.
		Reminder party = Reminder.getReminderByJson(new JSONObject("{title:'聚会',image_url:'iVBORw0KGgo='}"));
		DbManager.addReminder(party);
		DataAction.login(app, null, "xiaoming", "123456");
		// Login is expected to start the sync service later, so the test waits for a started
		// service and then takes its intent.
		Backend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		sync(intent);
		assertTrue(DbManager.getDirtyReminder().isEmpty());

		// Missing here (as on a new phone), it comes from the server, its picture as sent.
		DbManager.deleteReminderById(party.getId());
		// With the local copy gone, the sync must re-create it from the server, now with a
		// non-empty remind id.
		sync(intent);
		Reminder synced = find("聚会");
		assertFalse(synced.getRemindId().isEmpty());
		assertEquals("iVBORw0KGgo=", synced.getImageUrl());
		// Deleted here, it is sent and removed; a copy elsewhere goes at its next sync.
		DataProvider.cancelReminder(synced, app);
		sync(intent);
		assertNull(DbManager.getReminderByID(synced.getId()));
		synced.setId(-1);
		DbManager.addReminder(synced, false);
		// find must see the re-added copy before the sync, so it is the sync and no earlier step
		// that removes it.
		assertNotNull(find("聚会"));
		sync(intent);
		assertNull(find("聚会"));
		server.stop();
	}
}
