/*
 * Shows one reminder, which arrives as a serialized Reminder in the fragment arguments.
 * onCreateView inflates the layout and calls refreshUI to fill the text fields. onActivityCreated
 * then gets the ImageFetcher and loads the thumbnail. The options menu opens the send-message,
 * source-link and edit screens. The edit screens report back through onActivityResult, which
 * updates mReminder and calls refreshUI again. Each refresh reads only from mReminder. mReminder
 * and mImageFetcher are the state that the lifecycle callbacks share.
 */
package com.talviza.gift91.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviza.gift91.EditReminderActivity;
import com.talviza.gift91.EditReminderTimeActivity;
import com.talviza.gift91.R;
import com.talviza.gift91.SendMessageActivity;
import com.talviza.gift91.UserHomeActivity;
import com.talviza.gift91.WebViewActivity;
import com.talviza.gift91.data.db.ReminderContract.AllReminderColumns;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.util.LinkifyHelper;
import com.talviza.gift91.webimage.ImageFetcher;
import com.talviza.gift91.widget.ScalingImageView;

public class ReminderDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the reminder. onCreate casts whatever is stored under it to Reminder.
     */
    public static final String ARGUMENT_REMINDER = "reminder";

    /**
     * Request code for EditReminderTimeActivity. Its result is accepted only with result code 2
     * and carries only the "advance" value.
     */
    private static final int REQUEST_ADD_REMINDER = 1;

    /**
     * Request code for EditReminderActivity. A RESULT_OK result replaces the whole reminder.
     */
    private static final int REQUEST_EDIT_REMINDER = 2;

    /**
     * Single source for every field the screen shows. It is replaced wholesale after a successful
     * full edit.
     */
    private Reminder mReminder;

    /**
     * Stays null until onActivityCreated. refreshUI skips the image block while it is null.
     */
    private ImageFetcher mImageFetcher = null;

    private View mContainerLayout;
    private ScalingImageView mThumbImageView;

    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mReminder is set by the time refreshUI first reads it.
        mReminder = (Reminder) getArguments().getSerializable(ARGUMENT_REMINDER);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the first refreshUI found no fetcher and
        // loaded no image. This block loads it now and also makes the thumbnail clickable, which
        // refreshUI does not do.
        mImageFetcher = ImageFetcher.getImageFetcher(getActivity());
        if (mImageFetcher != null) {
            if (!TextUtils.isEmpty(mReminder.getImageUrl())) {
                mThumbImageView.setVisibility(View.VISIBLE);
                // A value starting with "http" is fetched as a URL. Any other non-empty value goes
                // to loadBitmapStringImage as a raw string.
                if (mReminder.getImageUrl().startsWith("http")) {
                    mImageFetcher.loadImage(mReminder.getImageUrl(), mThumbImageView);
                } else {
                    mImageFetcher.loadBitmapStringImage(mReminder.getImageUrl(), mThumbImageView);
                }
                mThumbImageView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_reminder_detial, menu);

        // Menu items start as the menu resource declares them. These calls only ever turn send
        // message and source link on, for festivals and birthdays and for a non-empty source URL.
        if (mReminder.getFirstType() == AllReminderColumns.FIRST_TYPE_FESTIVAL
                || mReminder.getFirstType() == AllReminderColumns.FIRST_TYPE_BIRTHDAY) {
            menu.findItem(R.id.menu_send_message).setVisible(true);
        }

        if (!TextUtils.isEmpty(mReminder.getSourceUrl())) {
            menu.findItem(R.id.menu_source_link).setVisible(true);
        }

        // Edit is hidden exactly when the relation type is 4 and shown for every other value.
        menu.findItem(R.id.menu_edit).setVisible(mReminder.getRelationType() == 4 ? false : true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_send_message:
                Intent msgIntent = new Intent(getActivity(), SendMessageActivity.class);
                // A birthday always sends message type 29. Every other case passes the
                // reminder's second type as MESSAGE_TYPE.
                if (mReminder.getFirstType() == AllReminderColumns.FIRST_TYPE_BIRTHDAY) {
                    msgIntent.putExtra("MESSAGE_TYPE", 29);
                } else {
                    msgIntent.putExtra("MESSAGE_TYPE", mReminder.getSecondType());
                }
                startActivity(msgIntent);
                break;
            case R.id.menu_source_link:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("wab_url", mReminder.getSourceUrl());
                startActivity(intent);
                break;
            case R.id.menu_edit:
                // Relation type 2 opens the full editor. Every other visible case, which excludes
                // 4, can only change the time through EditReminderTimeActivity.
                if (mReminder.getRelationType() == 2) {
                    Intent editIntent = new Intent(getActivity(), EditReminderActivity.class);
                    editIntent.putExtra("reminder", mReminder);
                    startActivityForResult(editIntent, REQUEST_EDIT_REMINDER);
                } else {
                    Intent timeIntent = new Intent(getActivity(), EditReminderTimeActivity.class);
                    timeIntent.putExtra("reminder", mReminder);
                    startActivityForResult(timeIntent, REQUEST_ADD_REMINDER);
                }

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the fetcher's pause flag and flushes its cache on every pause. This dereferences
        // mImageFetcher, so it relies on onActivityCreated having assigned it.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reminder_detail, container, false);
        // Both containers get this fragment as their click listener, but onClick acts only on the
        // user-info container. Clicks on bg_white and on the thumbnail fall into the empty default
        // branch.
        mView.findViewById(R.id.ll_user_info_container).setOnClickListener(this);
        mView.findViewById(R.id.bg_white).setOnClickListener(this);
        mContainerLayout = mView.findViewById(R.id.bg_white);
        mThumbImageView = (ScalingImageView) mView.findViewById(R.id.iv_thumb_image);

        // Fills the views as soon as they exist. The image waits for onActivityCreated.
        refreshUI();

        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info_container:
                Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                intent.putExtra("userId", mReminder.getOwnerId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the advance value comes back here. A missing extra reads as 0, which shows the
        // on-time text.
        if (requestCode == REQUEST_ADD_REMINDER && resultCode == 2) {
            mReminder.setAdvance(data.getIntExtra("advance", 0));
            refreshUI();
        }

        // Takes the edited Reminder from the result extra and discards the old object.
        if (requestCode == REQUEST_EDIT_REMINDER && resultCode == Activity.RESULT_OK) {
            mReminder = (Reminder) data.getSerializableExtra("reminder");
            refreshUI();
        }

    }

    private void refreshUI() {

        TextView title = (TextView) mView.findViewById(R.id.tv_title);
        TextView timeLeft = (TextView) mView.findViewById(R.id.tv_time_left);
        TextView advance = (TextView) mView.findViewById(R.id.tv_advance);
        TextView time = (TextView) mView.findViewById(R.id.tv_time);

        // An advance of 0 shows the fixed on-time label. Any other value shows getAdvanceString()
        // followed by the reminder suffix.
        advance.setText(mReminder.getAdvance() == 0 ? "准时提醒" : (mReminder.getAdvanceString() + "提醒"));

        title.setText(mReminder.getTitle());

        timeLeft.setText(mReminder.getEventTimeCountDownInFromat("d天h小时"));

        time.setText(mReminder.getEventTimeInFormat("yyyy年M月d日 kk:mm"));

        // Skipped on the first call from onCreateView because the fetcher is still null then. It
        // takes effect on refreshes after an edit.
        if (mImageFetcher != null) {
            if (!TextUtils.isEmpty(mReminder.getImageUrl())) {
                mThumbImageView.setVisibility(View.VISIBLE);
                if (mReminder.getImageUrl().startsWith("http")) {
                    mImageFetcher.loadImage(mReminder.getImageUrl(), mThumbImageView);
                } else {
                    mImageFetcher.loadBitmapStringImage(mReminder.getImageUrl(), mThumbImageView);
                }
            }
        }

        // The owner row appears only for a positive owner id. An id of 0 or a negative id leaves
        // the row as the layout declares it.
        if (mReminder.getOwnerId() > 0) {
            mView.findViewById(R.id.ll_user_info_container).setVisibility(View.VISIBLE);
            TextView userNickName = (TextView) mView.findViewById(R.id.tv_user_nick_name);
            userNickName.setText(mReminder.getOwnerName());
        }

        // The address and description sections are only ever made visible here, never hidden.
        // After a refresh they stay visible even if the new value is empty.
        if (!TextUtils.isEmpty(mReminder.getEventLocation())) {
            mView.findViewById(R.id.ll_address_info_container).setVisibility(View.VISIBLE);
            TextView address = (TextView) mView.findViewById(R.id.tv_address);
            address.setText(mReminder.getEventLocation());
        }

        if (!TextUtils.isEmpty(mReminder.getDescription())) {
            TextView description = (TextView) mView.findViewById(R.id.tv_description);
            description.setText(mReminder.getDescription());
            // Turns the text inside the description into links once it is set. It must run after
            // setText.
            LinkifyHelper.addLinks(description);
            description.setVisibility(View.VISIBLE);
        }

    }

}
