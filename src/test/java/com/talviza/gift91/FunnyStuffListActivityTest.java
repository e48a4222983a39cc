/*
 * Checks the funny-stuff list. Cached rows from the database show before any request succeeds, and
 * a refresh against the stub server loads a first page of 20 plus a loading row. Scrolling near
 * the end fetches the next page until the total is reached, and a page answered after a refresh is
 * ignored.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import com.talviza.gift91.data.db.DBHelper;
import com.talviza.gift91.data.net.response.ResponseInterestList;
import com.talviza.gift91.entity.FunnyThing;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FunnyStuffListActivityTest {

	private FunnyStuffListActivity act;
	private ListView list;

	/** No server: the first request fails. */
	private void start(int count) throws Exception {
		// An empty server URL makes the request fail, so only cached rows appear once mIsLoading
		// clears.
		Config.SERVER_URL = "";
		act = Robolectric.buildActivity(FunnyStuffListActivity.class).setup().get();
		list = (ListView) act.findViewById(android.R.id.list);
		Backend.waitFor(() -> !act.mIsLoading && list.getCount() == count);
	}

	private void refresh(int count) throws Exception {
		Backend.start();
		act.onRefreshStarted(list);
		Backend.waitFor(() -> list.getCount() == count);
	}

	@Test
	public void showsTheCacheThenPageOneAndShares() throws Exception {
		// A row stored with have_read set must be drawn in the read colour.
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("INSERT INTO funny_things (id, title, have_read) VALUES (99, '旧', 1)");
		start(1);
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tv_title);
		assertEquals("旧", title.getText());
		assertEquals(act.getResources().getColor(R.color.list_text_have_read), title.getCurrentTextColor());

		// 21 rows means 20 items plus the loading row, with item 25 first.
		refresh(21);
		FunnyThing first = (FunnyThing) list.getItemAtPosition(0);
		assertEquals(25, first.getId());
		list.getChildAt(0).findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(first.getContent(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pagesFromTheLastRowUpToTheTotal() throws Exception {
		start(0);
		// The loading row is disabled so it cannot be clicked, both before and after data arrives.
		assertFalse(list.getAdapter().isEnabled(0));
		refresh(21);
		assertFalse(list.getAdapter().isEnabled(20));
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// The test expects neither of these windows to start a load, but expects the window 15 to
		// 20, ending on the last row, to start one.
		scroll.onScroll(list, 0, 6, 21);
		scroll.onScroll(list, 20, 1, 21);
		assertFalse(act.mIsLoading);
		scroll.onScroll(list, 15, 6, 21);
		assertTrue(act.mIsLoading);
		Backend.waitFor(() -> !act.mIsLoading);
		// The second page adds the last 5 items, for 25 in all with no loading row, so a scroll to
		// the end must not ask again.
		assertEquals(25, list.getCount());
		scroll.onScroll(list, 20, 5, 25);
		assertFalse(act.mIsLoading);

		Config.SERVER_URL = "";
		act.onRefreshStarted(list);
		// A page-2 reply that arrives after the refresh must be dropped, leaving the 25 rows as
		// they were.
		ResponseInterestList late = new ResponseInterestList(); // asked for before the refresh
		late.parse(new JSONObject("{list:[],page:2}"));
		act.onCompleted(late);
		Backend.waitFor(() -> !act.mIsLoading);
		assertEquals(25, list.getCount());
	}
}
