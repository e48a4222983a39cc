/*
 * Pages through the reminders of one user, using the user id from the arguments. The user id and
 * the next page number go to getGerenInfo. Each returned reminder is stamped with the owner id,
 * name and image from the response before the response goes to the base list.
 */
package com.talviza.gift91.fragment;

import android.os.Bundle;

import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseGerenInfo;
import com.talviza.gift91.entity.Reminder;

import java.util.ArrayList;
import java.util.Vector;

public class UserHomeActivityListFragment extends ActivityListFragment implements DataTask.DataHandlerCallback {

    private int mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read as an int under "userId". A missing value reads as 0.
        mUserId = getArguments().getInt("userId");

    }

    @Override
    protected void loadMoreResults() {

        super.loadMoreResults();

        // The request takes positional strings: user id, next page number (mPage + 1), then page
        // size 20.
        Vector<String> vector = new Vector<String>();
        vector.add(String.valueOf(mUserId));
        vector.add(String.valueOf(mPage + 1));
        vector.add(String.valueOf(20));

        DataAction.getGerenInfo(getActivity(), this, vector);

    }

    @Override
    public void onCompleted(ResponseCommonBean response) {

        if (response instanceof ResponseGerenInfo) {

            ResponseGerenInfo resGeren = (ResponseGerenInfo) response;

            // 为每个提醒补充用户信息
            ArrayList<Reminder> activityList = resGeren.getReminderList();
            // The response carries owner details once, not per reminder, so each reminder is
            // filled in here. ReminderDetailFragment shows its owner row only for a positive owner
            // id.
            for (Reminder reminder : activityList) {
                // 设置用户id
                reminder.setOwnerId(mUserId);
                reminder.setOwnerName(resGeren.getNickName());
                reminder.setOwnerImageUrl(resGeren.getImageUrl());
            }
            // The list is updated only after every reminder has its owner fields set.
            onLoadListCompleted(resGeren);
        }
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onInit() {

    }

}
