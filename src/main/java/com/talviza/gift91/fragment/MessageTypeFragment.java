/*
 * Reads the message types once the activity exists and shows their names. Names and types share
 * indexes, so a tapped position picks its type.
 */
package com.talviza.gift91.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talviza.gift91.SendMessageActivity;
import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.entity.RemindType2;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the message types; a tap opens SendMessageActivity for the type's server id.
 */
public class MessageTypeFragment extends ListFragment {

    private List<RemindType2> mTypes;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read again each time the activity is created, so a recreated fragment reloads the types.
        mTypes = DataProvider.getMessageTypeList();
        // Built in the order of mTypes, so row n shows mTypes.get(n).
        List<String> names = new ArrayList<String>();
        for (RemindType2 type : mTypes) {
            names.add(type.getName());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), SendMessageActivity.class);
        // Only the server id goes into the intent, not the type object.
        intent.putExtra(SendMessageActivity.EXTRA_MESSAGE_TYPE, mTypes.get(position).getServerId());
        startActivity(intent);
    }
}
