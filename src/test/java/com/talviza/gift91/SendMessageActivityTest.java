/*
 * Opens the message screen for type 29 against the stub server and checks its list of messages. It
 * covers the left and right bubbles and a tap that sends through the channel kept in the
 * navigation list, either contacts or WeChat. It also covers a long press that starts a single-row
 * action mode for copy and share, and a returned contact choice reported to the server, after
 * which a refresh shows the counted popularity.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.*;
import android.support.v7.view.ActionMode;
import android.widget.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {

	private static final int MSG = R.id.text_sms_content;
	private SendMessageActivity act;
	private ListView list;

	@Before
	public void start() throws Exception {
		Backend.start();
		act = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra(SendMessageActivity.EXTRA_MESSAGE_TYPE, 29)).setup().get();
		list = (ListView) act.findViewById(R.id.lv_message_list);
	}

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private int bubble(int row) {
		// Idles first so that queued row updates are applied before the background is read.
		shadowOf(act.getMainLooper()).idle();
		// The resource a bubble's background was created from tells left from right and selected
		// from not.
		return shadowOf(list.getChildAt(row).findViewById(R.id.layout_sms_info).getBackground()).getCreatedFromResId();
	}

	private Intent click(int row) {
		shadowOf(list).performItemClick(row);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void listsTheTypeAndSendsByTheKeptChoice() throws Exception {
		assertEquals("生日祝福", ((TextView) act.findViewById(android.R.id.text2)).getText());
		assertEquals(3, list.getCount());
		assertEquals(R.drawable.message_point_left_selector, bubble(0));
		assertEquals(R.drawable.message_point_right_selector, bubble(1));
		Intent contacts = click(0);
		assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals(text(0, MSG), contacts.getStringExtra("message"));

		// Choosing navigation item 1 keeps the send channel; the rebuilt activity must still use
		// it, so a tap then targets the WeChat package.
		act.getSupportActionBar().setSelectedNavigationItem(1);
		// Idles so the choice is applied before start() rebuilds the activity.
		bubble(0);
		start();
		Intent wx = click(1);
		assertEquals("com.tencent.mm", wx.getPackage());
		assertEquals(text(1, MSG), wx.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void longPressSelectsOneRowForCopyAndShare() throws Exception {
		// While the action mode runs, a tap selects its row instead of sending; tapping the
		// selected row again ends the mode and starts nothing.
		list.getChildAt(0).performLongClick();
		shadowOf(list).performItemClick(1);
		assertEquals(R.drawable.message_point_left_selector, bubble(0));
		assertEquals(R.drawable.message_point_right_selected, bubble(1));
		assertNull(click(1));
		assertNull(getField(act, "mActionMode"));
		assertEquals(R.drawable.message_point_right_selector, bubble(1));

		list.getChildAt(2).performLongClick();
		// The share provider keeps its intent in the ActivityChooserModel for share_history.xml;
		// reading it by reflection shows which row's text would be shared, and the text follows
		// the selection.
		Object share = callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
				from(Context.class, act), from(String.class, "share_history.xml"));
		assertEquals(text(2, MSG), ((Intent) callInstanceMethod(share, "getIntent")).getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(list).performItemClick(1);
		assertEquals(text(1, MSG), ((Intent) callInstanceMethod(share, "getIntent")).getStringExtra(Intent.EXTRA_TEXT));
		((ActionMode) getField(act, "mActionMode")).getMenu().performIdentifierAction(R.id.menu_copy, 0);
		ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(1, MSG), clip.getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void reportsASendAndSyncsTheType() throws Exception {
		HashMap<String, String> map = new HashMap<>();
		map.put("names", "小明");
		map.put("mobiles", "138");
		// The server records each send report in its sends list, and n marks where this test's
		// records begin, because the server is shared between tests.
		List<JSONObject> sends = getField(Backend.start(), "sends");
		int n = sends.size();
		shadowOf(act).receiveResult(click(1), Activity.RESULT_OK, new Intent().putExtra("receivers", map));
		Backend.waitFor(() -> sends.size() > n);
		JSONObject s = sends.get(n);
		// The report carries the message's id, the type name and each receiver joined as
		// "name,mobile".
		assertEquals("2902 生日祝福 [\"小明,138\"]", s.get("message_id") + " " + s.get("type") + " " + s.get("receivers"));

		act.onRefreshStarted(list);
		// After the send, a refresh must show popularity 1 on row 1 and the same three messages.
		Backend.waitFor(() -> text(1, R.id.text_popularity_value).equals("人气：1"));
		String all = text(0, MSG) + text(1, MSG) + text(2, MSG);
		assertTrue(all, list.getCount() == 3 && all.matches(".*万事顺意.*如期而至.*岁岁平安.*"));
	}
}
