/*
 * Shows reminders read from the local database and picks the query and the filter from the list
 * argument on each reload. Every resume rebuilds mReminders and sets a new adapter, so changes
 * made on other screens show when the user comes back. Clicks and the cancel dialog both index
 * mReminders by position, which matches the rows because the adapter wraps that same list.
 */
package com.talviza.gift91.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.gift91.ReminderDetailActivity;
import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.entity.Reminder;

import java.util.Iterator;
import java.util.List;

/**
 * Reminders from the local database: the home page, friends' reminders or history (the list
 * argument, numbered as the drawer items). Reloads on resume; a tap opens the detail, a long
 * press cancels the reminder after a confirm.
 */
public class ReminderListFragment extends ListFragment {

    public static final String ARGUMENT_LIST = "list";
    public static final int LIST_MINE = 0;
    public static final int LIST_FRIENDS = 2;
    public static final int LIST_HISTORY = 3;

    private List<Reminder> mReminders;

    /**
     * The list choice lives in the arguments, which survive the fragment being recreated, so
     * reload can read it every time.
     */
    public static ReminderListFragment newInstance(int list) {
        ReminderListFragment fragment = new ReminderListFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list fragment shows this while the adapter has no rows.
        setEmptyText("暂无提醒");
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(getActivity()).setMessage("确定取消这个提醒吗？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the position that was long-pressed; reload then reads the
                                // database again to show the change.
                                DataProvider.cancelReminder(mReminders.get(position), getActivity());
                                reload();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {
        int list = getArguments().getInt(ARGUMENT_LIST);
        // Any list value other than history, LIST_MINE and LIST_FRIENDS included, starts from the
        // full reminder list.
        mReminders = list == LIST_HISTORY ? DbManager.getHistoryReminders() : DbManager.getReminderList();
        if (list == LIST_FRIENDS) {
            // Only other users' activities that this user added.
            for (Iterator<Reminder> it = mReminders.iterator(); it.hasNext();) {
                // Iterator.remove drops rows during the loop without a
                // ConcurrentModificationException.
                if (it.next().getRelationType() != 3) {
                    it.remove();
                }
            }
        }
        setListAdapter(new ArrayAdapter<Reminder>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, mReminders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The parent fills text1 with the item's toString, and the lines below overwrite
                // it with the title and the formatted time.
                View view = super.getView(position, convertView, parent);
                Reminder reminder = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(reminder.getTitle());
                ((TextView) view.findViewById(android.R.id.text2))
                        .setText(reminder.getEventTimeInFormat("yyyy-MM-dd kk:mm"));
                return view;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), ReminderDetailActivity.class);
        // ActivityListFragment passes its reminder to this screen under the same key.
        intent.putExtra("reminder", mReminders.get(position));
        startActivity(intent);
    }
}
