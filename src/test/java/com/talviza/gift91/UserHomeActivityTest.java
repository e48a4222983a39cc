/*
 * Opens user 1003's home page against the started backend, waits until six rows are listed and
 * taps the last one. It then builds the detail screen from the intent that tap started and checks
 * that the owner nickname is visible and reads Bob.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

	@Test
	public void listsTheUsersActivitiesWhoseDetailShowsTheOwner() throws Exception {
		Backend.start();
		UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class,
				new Intent().putExtra("userId", 1003)).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		Backend.waitFor(() -> list.getCount() == 6);
		// Position 5 is the last of the six rows waited for above, so the detail opened is that
		// row's reminder.
		list.performItemClick(null, 5, 5);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		TextView owner = (TextView) Robolectric.buildActivity(ReminderDetailActivity.class, detail).setup().get()
				.findViewById(R.id.tv_user_nick_name);
		assertTrue(owner.isShown());
		assertEquals("Bob", owner.getText());
	}
}
