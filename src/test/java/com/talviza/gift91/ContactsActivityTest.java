/*
 * Feeds three phone contacts and a saved signature to the contacts screen. Sending with nothing
 * picked must only show a toast. Picking rows 0 and 2 must start an SMS intent to both numbers
 * with the signed text and return their names and numbers as the result.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	@Test
	public void sendsTheSignedMessageToTheChosenOnes() {
		RoboCursor contacts = new RoboCursor();
		contacts.setResults(new Object[][] { { "小红", "101" }, { "小明", "102" }, { "小刚", "103" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("message_sign", "——小李").commit();
		ContactsActivity act = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("message", "生日快乐！")).setup().get();
		ListView list = (ListView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, list.getCount());
		// Menu item 1 is the send action; with no row picked it must start nothing.
		shadowOf(act).clickMenuItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());

		// Clicking rows picks them, and the unpicked middle row must be left out of every joined
		// list.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		shadowOf(act).clickMenuItem(1);
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Numbers are joined with ';' in list order, so 101 and 103 give smsto:101;103, and the
		// message_sign preference is appended straight after the text.
		assertEquals("smsto:101;103", sms.getDataString());
		assertEquals("生日快乐！——小李", sms.getStringExtra("sms_body"));
		// The result extra is a map whose names and mobiles values use the same ';' join.
		assertEquals("{names=小红;小刚, mobiles=101;103}",
				shadowOf(act).getResultIntent().getSerializableExtra("receivers").toString());
	}
}
