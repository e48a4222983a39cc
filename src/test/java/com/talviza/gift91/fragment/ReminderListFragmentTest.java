/*
 * Checks, under Robolectric, what NavigationMainActivity's drawer lists hold and what a tap or a
 * long press on a row does. show selects a drawer item and idles the main looper before it looks
 * up android.R.id.list. titles joins each row's title with a trailing comma, so a contains check
 * on a title plus its comma cannot be met by a longer title that only starts with it. add stores a
 * reminder for owner 1002 through DbManager, moved by the given number of days.
 */
package com.talviza.gift91.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.talviza.gift91.NavigationMainActivity;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReminderListFragmentTest {

    private NavigationMainActivity activity = Robolectric.setupActivity(NavigationMainActivity.class);

    private ListView show(int item) {
        activity.onDrawerItemSelected(item);
        ShadowLooper.idleMainLooper();
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private String titles(int item) {
        ListView list = show(item);
        String titles = "";
        for (int i = 0; i < list.getCount(); i++) {
            titles += ((Reminder) list.getItemAtPosition(i)).getTitle() + ",";
        }
        return titles;
    }

    private static void add(String title, int days) {
        Reminder reminder = new Reminder();
        reminder.setTitle(title);
        reminder.setOwnerId(1002);
        reminder.getBGCalendar().add(java.util.Calendar.DATE, days);
        DbManager.addReminder(reminder);
    }

    /** Home: system and own to come; friends' reminders: other users'; history: past. */
    @Test
    public void listsHoldTheirReminders() {
        // User 1001 is current and add uses owner 1002, so both new reminders belong to another
        // user.
        SPHelper.setUserId(1001);
        add("演唱会", 5);
        add("聚会", -30);
        // Item 0 must hold the first title, which this test never adds, and the 5-day reminder,
        // but not the one 30 days back.
        String home = titles(0);
        assertTrue(home.contains("春节,") && home.contains("演唱会,") && !home.contains("聚会"));
        // These are exact matches, so any other stored reminder that lands in item 2 or 3 fails
        // them.
        assertEquals("演唱会,", titles(2));
        assertEquals("聚会,", titles(3));
    }

    /** A tap opens the detail; a long press cancels the reminder after a confirm. */
    @Test
    public void tapOpensDetailLongPressCancels() {
        // No reminder is added here, so row 0 must come from data already in the database.
        ListView list = show(0);
        int first = ((Reminder) list.getItemAtPosition(0)).getId();
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(".ReminderDetailActivity", detail.getComponent().getShortClassName());
        assertEquals(first, ((Reminder) detail.getSerializableExtra("reminder")).getId());

        // The long-click listener is called directly and the dialog's positive button confirms.
        // Idling the looper lets the list refresh, and a different id in row 0 then shows that the
        // first reminder left the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(first, ((Reminder) list.getItemAtPosition(0)).getId());
    }
}
