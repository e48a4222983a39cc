/*
 * Broadcasts intents with the receiver's action and an int action code to GetuiMessageReceiver,
 * then checks what it keeps. The client id must be saved in the gift91 preferences, and there must
 * be one notification per text payload, each opening NavigationMainActivity with its text in the
 * gtmsg extra.
 */
package com.talviza.gift91;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GetuiMessageReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));

	private void push(int action, Intent extras) {
		app.sendBroadcast(extras.setAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", action));
		// Idling the main looper delivers each broadcast before the next push is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachPayloadIsANotificationThatOpensTheAppAndTheClientIdIsKept() {
		push(10001, new Intent().putExtra("payload", "新年好".getBytes()));
		push(10001, new Intent().putExtra("payload", "节日快乐".getBytes()));
		// Pushes with no payload, with other action codes or with a one-byte payload are expected
		// to add no notification, so the total stays 2.
		push(10001, new Intent());
		push(10004, new Intent());
		push(10003, new Intent().putExtra("payload", new byte[1]));
		push(10002, new Intent().putExtra("clientid", "cid-1"));
		assertEquals("cid-1", app.getSharedPreferences("gift91", 0).getString("client_id", ""));
		assertEquals(2, notes.size());
		// Reads the receiver's private counter and lowers it by three, so the next push can reuse
		// an id that an earlier notification held; every notification left must still open with
		// its own text.
		int id = ReflectionHelpers.getStaticField(GetuiMessageReceiver.class, "NOTIFICATIONS_ID");
		ReflectionHelpers.setStaticField(GetuiMessageReceiver.class, "NOTIFICATIONS_ID", id - 3); // a new process
		push(10001, new Intent().putExtra("payload", "再见".getBytes()));
		for (Notification notification : notes.getAllNotifications()) {
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(NavigationMainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(shadowOf(notification).getContentText(), open.getStringExtra("gtmsg"));
		}
	}
}
