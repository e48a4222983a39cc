/*
 * Drives the activity search screen against the stub server. A keyword from the intent loads a
 * first page; then queries typed into the toolbar SearchView replace the list, first with one hit
 * and then with none, and the empty view reports the miss.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchActivityTest {

	@Test
	public void keywordListsResultsAndANewKeywordReplacesThem() throws Exception {
		Backend.start();
		ActivitySearchActivity activity = Robolectric.buildActivity(ActivitySearchActivity.class,
				new Intent().putExtra("key_word", "开演")).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// 25 results: the first page of 20 and the loading row.
		Backend.waitFor(() -> list.getCount() == 21);
		// The search field is the action view of the toolbar's first menu item, and setQuery with
		// submit true sends the query as if confirmed.
		SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().getItem(0)
				.getActionView();
		search.setQuery("马拉松", true);
		Backend.waitFor(() -> list.getCount() == 1);
		assertEquals("北京马拉松", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText());
		search.setQuery("没有的", true);
		// A count of zero only proves the old rows are gone, so the empty view's visibility and
		// text are checked to see the miss reported with the query quoted.
		Backend.waitFor(() -> list.getCount() == 0);
		assertTrue(list.getEmptyView().isShown());
		assertEquals("未查找到\"没有的\"相关的活动", ((TextView) list.getEmptyView()).getText());
	}
}
