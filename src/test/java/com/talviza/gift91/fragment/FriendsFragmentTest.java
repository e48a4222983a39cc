/*
 * Logs in from the main navigation screen, opens drawer item 4 and waits until the friends list
 * reaches seven rows. It then checks row texts, the letter sections of FriendsAdapter and the
 * home-page intents that row taps start.
 */
package com.talviza.gift91.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.gift91.Backend;
import com.talviza.gift91.FriendsAdapter;
import com.talviza.gift91.NavigationMainActivity;
import com.talviza.gift91.R;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.entity.BGUser;
import com.talviza.gift91.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    private ListView list;

    /**
     * Passing null as convertView makes the adapter build a fresh row, whose child view with the
     * given id supplies the text.
     */
    private String text(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Own row with counts; friends by letter, '#' last; taps open their homes. */
    @Test
    public void friendsInLetteredSections() throws Exception {
        Backend.start();
        NavigationMainActivity activity = Robolectric.setupActivity(NavigationMainActivity.class);
        // The callback is null, so the test waits on the stored token instead.
        DataAction.login(activity, null, "xiaoming", "123456");
        Backend.waitFor(() -> !SPHelper.getToken().isEmpty());
        activity.onDrawerItemSelected(4);
        // Runs the posted main-thread work so the fragment is attached before its view is read.
        ShadowLooper.idleMainLooper();
        // The fragment in content_frame has the list itself as its root view.
        list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        Backend.waitFor(() -> list.getCount() == 7);

        assertEquals("小明 4", text(1, R.id.fans_name) + " " + text(1, R.id.tv_fans_num));
        assertEquals("[A, B, D, #]", java.util.Arrays.toString(((FriendsAdapter) list.getAdapter()).getSections()));
        // Position 5 is the row carrying the '#' header.
        assertEquals("#", text(5, R.id.friends_list_header_text));
        // An adapter built from two null users and the section list [0] maps position 1 to section
        // 0.
        assertEquals(0, new FriendsAdapter(activity, java.util.Collections.nCopies(2, (BGUser) null), null,
                java.util.Arrays.asList(0), null, 0).getSectionForPosition(1));

        // Position 1 is the user's own row, so it opens user 1001.
        list.performItemClick(null, 1, 1);
        assertEquals(1001, shadowOf(activity).getNextStartedActivity().getIntExtra("userId", 0));
        list.performItemClick(null, 4, 4);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(".UserHomeActivity", home.getComponent().getShortClassName());
        assertEquals(1005, home.getIntExtra("userId", 0)); // David, sorted before 1004 张伟
    }
}
