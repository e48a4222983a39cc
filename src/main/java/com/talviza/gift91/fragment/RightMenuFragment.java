/*
 * Drives a side drawer with a personal-info header and seven menu entries. onCreateView wires
 * clicks on the header and on each entry. onResume redraws the header from SPHelper values, so the
 * header also updates after returning from PersonalInfoActivity. A click on an entry is turned
 * into its position and passed to the host activity, which must implement
 * OnDrawerItemSelectedListener. The highlight moves only when the host reports the click as
 * handled. The three id and icon arrays are parallel and indexed by that same position.
 */
package com.talviza.gift91.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviza.gift91.PersonalInfoActivity;
import com.talviza.gift91.R;
import com.talviza.gift91.util.SPHelper;
import com.talviza.gift91.webimage.ImageFetcher;

public class RightMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 修改个人资料回调
     */
    private static final int REQUST_CODE_INFO = 2;

    /**
     * 菜单列表项被选中时
     */
    public interface OnDrawerItemSelectedListener {
        /**
         * @param position
         *            侧边栏 item 的位置，从上往下排列
         * @return 是否已处理点击事件
         */
        boolean onDrawerItemSelected(int position);
    }

    /**
     * Order defines drawer positions 0 to 6. menuIcons and menuSelectedIcons must keep the same
     * length and order, because all three are read with one index.
     */
    private int[] menuIds = { R.id.drawer_item_mine, R.id.drawer_item_find, R.id.drawer_item_friends_reminder,
            R.id.drawer_item_history, R.id.drawer_item_friends, R.id.drawer_item_sms, R.id.drawer_item_holiday };

    private int[] menuIcons = { R.drawable.ic_menu_my_reminder, R.drawable.ic_menu_find,
            R.drawable.ic_menu_friends_reminder, R.drawable.ic_menu_history, R.drawable.ic_menu_friends,
            R.drawable.ic_menu_sms, R.drawable.ic_menu_holiday };

    private int[] menuSelectedIcons = { R.drawable.ic_menu_my_reminder_selected, R.drawable.ic_menu_find_selected,
            R.drawable.ic_menu_friends_reminder_selected, R.drawable.ic_menu_history_selected,
            R.drawable.ic_menu_friends_selected, R.drawable.ic_menu_sms_selected, R.drawable.ic_menu_holiday_selected };

    View mContentView;

    TextView nickNameTextView;
    TextView userNameTextView;

    ImageView avatarIamgeView;

    /**
     * Assigned in onActivityCreated only when an activity is attached. onPause, onDestroy and the
     * logged-in branch of refreshUI call it directly.
     */
    ImageFetcher mImageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // Gets the fetcher before super.onActivityCreated runs.
            mImageFetcher = ImageFetcher.getImageFetcher(activity);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so login state changes made in other screens appear when the
        // drawer's host comes back.
        refreshUI();
    }

    @Override
    public void onPause() {
        super.onPause();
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
        mContentView = inflater.inflate(R.layout.fragment_right_menu, container, false);
        mContentView.findViewById(R.id.rl_personal_info).setOnClickListener(this);

        nickNameTextView = (TextView) mContentView.findViewById(R.id.tv_nick_name);
        userNameTextView = (TextView) mContentView.findViewById(R.id.tv_user_name);
        avatarIamgeView = (ImageView) mContentView.findViewById(R.id.iv_avatar);

        initMenuList();

        return mContentView;
    }

    private void initMenuList() {
        for (int id : menuIds) {
            mContentView.findViewById(id).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_info:
                Intent infoInter = new Intent(getActivity(), PersonalInfoActivity.class);
                // No onActivityResult handles this code here. The header is redrawn through
                // onResume when PersonalInfoActivity closes.
                startActivityForResult(infoInter, REQUST_CODE_INFO);
                break;
            default:
                // 实现菜单点击回调
                int position = 0;
                for (int i = 0; i < menuIds.length; i++) {
                    if (v.getId() == menuIds[i]) {
                        position = i;
                        break;
                    }
                }
                // The host is cast to the listener on each click, so a host without the interface
                // fails with ClassCastException. For example, tapping drawer_item_history gives
                // position 3, and if the host returns true that entry is highlighted.
                if (((OnDrawerItemSelectedListener) getActivity()).onDrawerItemSelected(position)) {
                    setMenuCheckedById(v.getId());
                }

                break;
        }

    }

    private void refreshUI() {

        // An empty token is treated as logged out. It shows the login prompt, the sync hint and
        // the default avatar.
        if (TextUtils.isEmpty(SPHelper.getToken())) {
            nickNameTextView.setText(R.string.menu_press_to_login);
            userNameTextView.setVisibility(View.VISIBLE);
            userNameTextView.setText(R.string.menu_sync_after_login);
            avatarIamgeView.setImageResource(R.drawable.default_user_avatar_48);
        } else {
            // The default avatar is passed as the placeholder for the stored image URL. The second
            // text line is hidden because the nickname replaces it.
            mImageFetcher.loadThumbnailImage(SPHelper.getUserImgUrl(), avatarIamgeView,
                    R.drawable.default_user_avatar_48);
            userNameTextView.setVisibility(View.GONE);
            nickNameTextView.setText(SPHelper.getNickName());
        }
    }

    /**
     * Highlights by position. For example, 1 turns drawer_item_find orange with its selected icon,
     * and the other six become black with their normal icons. A position outside 0 to 6 leaves
     * every entry unhighlighted.
     */
    public void setMenuChecked(int postion) {

        for (int i = 0; i < menuIds.length; i++) {
            int id = menuIds[i];
            TextView menu = (TextView) mContentView.findViewById(id);
            if (postion == i) {
                menu.setTextColor(getResources().getColor(R.color.orange));
                menu.setCompoundDrawablesWithIntrinsicBounds(menuSelectedIcons[i], 0, 0, 0);
            } else {
                menu.setTextColor(getResources().getColor(R.color.black));
                menu.setCompoundDrawablesWithIntrinsicBounds(menuIcons[i], 0, 0, 0);
            }

        }
    }

    /**
     * Same styling as setMenuChecked but matched by view id. An id not in menuIds leaves every
     * entry unhighlighted.
     */
    public void setMenuCheckedById(int selectedId) {

        for (int i = 0; i < menuIds.length; i++) {
            int id = menuIds[i];
            TextView menu = (TextView) mContentView.findViewById(id);
            if (selectedId == id) {
                menu.setTextColor(getResources().getColor(R.color.orange));
                menu.setCompoundDrawablesWithIntrinsicBounds(menuSelectedIcons[i], 0, 0, 0);
            } else {
                menu.setTextColor(getResources().getColor(R.color.black));
                menu.setCompoundDrawablesWithIntrinsicBounds(menuIcons[i], 0, 0, 0);
            }

        }
    }

}
