/*
 * Opens ReminderDetailActivity on a reminder passed in the intent and checks its fields, its menu
 * and two edit flows. others() builds a reminder of owner 1002 with a fixed start time plus any
 * JSON given, and edit() taps the edit item and returns the intent started for a result. pick()
 * opens the time screen from such an intent and taps one row, and stored() finds a current local
 * reminder by info id. Results are fed back with receiveResult to check that the detail refreshes.
 */
package com.talviza.gift91.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.talviza.gift91.*;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.util.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ReminderDetailFragmentTest {

    /**
     * Robolectric records the services the app starts here, so tests can read them in order or
     * count them.
     */
    private ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ReminderDetailActivity a;

    private ShadowActivity open(Reminder r) {
        a = Robolectric.buildActivity(ReminderDetailActivity.class, new Intent().putExtra("reminder", r)).setup().get();
        return shadowOf(a);
    }

    private static Reminder others(String more) throws Exception {
        // The extra JSON must begin with a comma, since it is placed just before the closing
        // brace.
        return Reminder.getReminderByJson(new JSONObject("{owner:1002,owner_name:'A',dtstart:1830241800000" + more + "}"));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return shadowOf(a).getOptionsMenu().findItem(id).isVisible();
    }

    private Intent edit(Reminder r) {
        open(r).clickMenuItem(R.id.menu_edit);
        // The edit screen is started for a result, so the returned intent can later be passed to
        // receiveResult.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private EditReminderTimeActivity pick(Intent intent, int row) {
        assertTrue(intent.getComponent().getClassName().endsWith("TimeActivity"));
        EditReminderTimeActivity t = Robolectric.buildActivity(EditReminderTimeActivity.class, intent).setup().get();
        // The first child of the content root is taken as the list; row 2 gives a 15 minute
        // advance and row 5 gives 1440 minutes.
        shadowOf((ListView) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(row);
        return t;
    }

    /**
     * Searches only the main list and returns null when no reminder there has this info id.
     */
    private static Reminder stored(String id) {
        for (Reminder r : DbManager.getReminderList()) {
            if (id.equals(r.getInfoId())) return r;
        }
        return null;
    }

    @Test
    public void showsTheReminder() throws Exception {
        // A 90-minute advance, a location, a description with one link and an image URL, all on
        // another user's reminder.
        open(others(",title:'演唱会',minutes:90,event_location:'工体',description:'见 http://a.cn',image_url:'http://a/1'"));
        assertEquals("演唱会", text(R.id.tv_title));
        assertEquals("90分钟提醒", text(R.id.tv_advance));
        assertEquals("2027年12月31日 16:30", text(R.id.tv_time));
        // The remaining time reads as whole days followed by hours.
        assertTrue(text(R.id.tv_time_left).matches("\\d+天\\d+小时"));
        assertEquals("A", text(R.id.tv_user_nick_name));
        assertEquals("工体", text(R.id.tv_address));
        assertEquals(1, ((TextView) a.findViewById(R.id.tv_description)).getUrls().length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_thumb_image).getVisibility());
        // Tapping the owner area opens owner 1002's home page.
        a.findViewById(R.id.ll_user_info_container).performClick();
        assertEquals(1002, shadowOf(a).getNextStartedActivity().getIntExtra("userId", 0));
    }

    @Test
    public void menuFollowsTypes() throws Exception {
        // The first listed reminder from the bundled data; it shows no source link item.
        Reminder system = DbManager.getReminderList().get(0);
        ShadowActivity s = open(system);
        assertFalse(shown(R.id.menu_source_link));
        s.clickMenuItem(R.id.menu_send_message);
        // Send message passes the reminder's second type as MESSAGE_TYPE.
        assertEquals(system.getSecondType(), s.getNextStartedActivity().getIntExtra("MESSAGE_TYPE", 0));
        s = open(others(",first_type:2"));
        s.clickMenuItem(R.id.menu_send_message);
        // For another user's reminder with first type 2 the type sent is 29.
        assertEquals(29, s.getNextStartedActivity().getIntExtra("MESSAGE_TYPE", 0));
        // A source_url hides send message and shows the source link, which opens a web view on
        // that URL.
        s = open(others(",source_url:'http://a/s'"));
        assertFalse(shown(R.id.menu_send_message));
        s.clickMenuItem(R.id.menu_source_link);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, s.getNextStartedActivity()).setup().get();
        assertEquals("http://a/s", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Once the creator has deleted it, the edit item is hidden.
        open(others(",is_deleted_by_creator:1"));
        assertFalse(shown(R.id.menu_edit));
    }

    @Test
    public void editsOwnReminder() throws Exception {
        // With a token set, saving also starts the sync service after the alarm.
        SPHelper.setToken("t");
        Reminder r = new Reminder();
        DbManager.addReminder(r);
        Intent intent = edit(r);
        assertTrue(intent.getComponent().getClassName().endsWith("EditReminderActivity"));
        EditReminderActivity e = Robolectric.buildActivity(EditReminderActivity.class, intent).setup().get();
        // Saving with an empty title shows the toast after the looper runs and leaves the screen
        // open.
        e.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());

        ((EditText) e.findViewById(R.id.et_title)).setText("生日");
        ((EditText) e.findViewById(R.id.et_location)).setText("家");
        e.findViewById(R.id.btn_date).performClick();
        // Month is zero-based, so 0 with day 2 gives 2 January 2030, confirmed with the positive
        // button.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2030, 0, 2);
        d.onClick(d, DatePickerDialog.BUTTON_POSITIVE);
        e.findViewById(R.id.btn_save).performClick();
        // The save starts the alarm service, then the sync service, and updates the stored title.
        assertEquals("com.talviza.gift.action.set", app.getNextStartedService().getAction());
        assertTrue(app.getNextStartedService().getComponent().getClassName().endsWith("BGSyncService"));
        assertEquals("生日", DbManager.getReminderByID(r.getId()).getTitle());
        // Feeding the edit result back refreshes the title, address and date on the detail screen.
        shadowOf(a).receiveResult(intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("生日", text(R.id.tv_title));
        assertEquals("家", text(R.id.tv_address));
        assertTrue(text(R.id.tv_time).startsWith("2030年1月2日"));
    }

    @Test
    public void addsOthersReminder() throws Exception {
        Backend.start();
        // A real login supplies a token the backend accepts, so adding another user's reminder
        // reaches the server.
        DataAction.login(RuntimeEnvironment.getApplication(), null, "xiaoming", "123456");
        Backend.waitFor(() -> !SPHelper.getToken().isEmpty());
        Intent intent = edit(others(",info_id:'3001'"));
        EditReminderTimeActivity t = pick(intent, 2);
        // Waits until the reminder is stored locally and holds the server's remind id before the
        // result is fed back.
        Backend.waitFor(() -> stored("3001") != null && !stored("3001").getRemindId().isEmpty());
        shadowOf(a).receiveResult(intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals("15分钟提醒", text(R.id.tv_advance));

        // Added again from a server list (id -1), it changes its own row and no other.
        String first = DbManager.getReminderByID(1).getTitle();
        // Row 5 sets 1440 minutes on the same info id; the wait ends once that advance and a
        // remind id are both stored.
        pick(edit(others(",info_id:'3001'")), 5);
        Backend.waitFor(() -> stored("3001").getAdvance() == 1440 && !stored("3001").getRemindId().isEmpty());
        assertEquals(first, DbManager.getReminderByID(1).getTitle());
        // Exactly one stored reminder has info id 3001, so the second add did not insert another
        // row.
        assertEquals(1, DbManager.getReminderList().stream().filter(r -> "3001".equals(r.getInfoId())).count());
    }

    @Test
    public void timeStoredOrRefused() throws Exception {
        Backend.start();
        SPHelper.setToken("t");
        Reminder r = others(",info_id:'3001'");
        DbManager.addReminder(r);
        // Earlier services are cleared, so the count below covers only this pick.
        app.clearStartedServices();
        pick(edit(r), 5);
        assertEquals(1440, stored("3001").getAdvance());
        // Row 5 stores a 1440 minute advance and starts exactly two services.
        assertEquals(2, app.getAllStartedServices().size());

        // With token t rather than one from login, picking row 1 for 3002 ends in the failure
        // toast, and nothing is stored.
        pick(edit(others(",info_id:'3002'")), 1);
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("添加提醒失败"));
        assertNull(stored("3002"));
    }
}
