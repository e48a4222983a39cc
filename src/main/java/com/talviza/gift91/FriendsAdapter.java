/*
 * Backs a friends list with pinned section headers, where the first mOffset rows are fixed rows
 * placed ahead of the friends in mDatas. With an offset of 2, row 0 is an add-friend entry and row
 * 1 shows the user's own profile, with counts set through setNums. Section titles and their
 * starting adapter positions come in as two parallel lists. getSectionForPosition maps a row to
 * its section by binary search over those starts, and getView uses it to show a header only on
 * each section's first row. On scroll, a PinnedHeaderListView is asked to reconfigure its header,
 * and it calls back configurePinnedHeader for the title.
 */
package com.talviza.gift91;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talviza.gift91.customview.PinnedHeaderListView;
import com.talviza.gift91.entity.BGUser;
import com.talviza.gift91.util.SPHelper;
import com.talviza.gift91.webimage.ImageFetcher;

import java.util.Arrays;
import java.util.List;

public class FriendsAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private List<String> mFriendsSections;
	/**
	 * Adapter positions, offset included, at which each section of mFriendsSections begins; index
	 * i pairs with section i.
	 */
	private List<Integer> mFriendsPositions;
	private List<BGUser> mDatas;
	private ImageFetcher mImageFetcher;
	private int mLocationPosition = -1;
	private int mOffset = 2;
	private int mActivityNum = 0;
	private int mFansNum = 0;

	private static final int VIEW_TYPE_FRIEND = 0;
	private static final int VIEW_TYPE_ME = 1;

	public FriendsAdapter(Context context, List<BGUser> datas,
			List<String> friendsSections, List<Integer> friendsPositions,
			ImageFetcher imageFetcher) {
		// Defaults to two fixed rows ahead of the friends.
		this(context, datas, friendsSections, friendsPositions, imageFetcher, 2);
	}

	public FriendsAdapter(Context context, List<BGUser> datas,
			List<String> friendsSections, List<Integer> friendsPositions,
			ImageFetcher imageFetcher, int offset) {
		inflater = LayoutInflater.from(context);
		mDatas = datas;
		mFriendsSections = friendsSections;
		mFriendsPositions = friendsPositions;
		mImageFetcher = imageFetcher;
		mOffset = offset;
	}

	@Override
	public int getCount() {
		// For example, 10 friends with the default offset give 12 rows.
		return mDatas.size() + mOffset;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = VIEW_TYPE_FRIEND;
		if (mOffset == 0) {
			return type;
		}
		if (position == 1) {
			type = VIEW_TYPE_ME;
		}
		return type;
	}

	@Override
	public Object getItem(int position) {
		// Expects a position of at least mOffset, because friend i sits at adapter row i +
		// mOffset.
		return mDatas.get(position - mOffset);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows before the first section start come back as -1.
		final int section = getSectionForPosition(position);
		if (convertView == null) {
			if (getItemViewType(position) == VIEW_TYPE_ME) {
				convertView = inflater.inflate(R.layout.item_friends_list_me,
						null);
			} else {
				convertView = inflater.inflate(R.layout.item_friends_list, null);
			}
		}
		// Both layouts must contain these ids, because rows of either view type use them below.
		LinearLayout mHeaderParent = (LinearLayout) convertView
				.findViewById(R.id.friends_item_header_parent);
		TextView mHeaderText = (TextView) convertView
				.findViewById(R.id.friends_list_header_text);
		TextView textView = (TextView) convertView.findViewById(R.id.fans_name);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.fans_user_image);
		// Fixed rows are only drawn when the offset is exactly 2; with any other offset every row
		// is bound as a friend.
		if (mOffset == 2) {
			if (position == 0) {
				mHeaderParent.setVisibility(View.GONE);
				textView.setText("添加朋友");
				imageView.setImageResource(R.drawable.user_image_add);
				// Returns early, so only friend rows decide header visibility below; they set it
				// both ways, which resets any recycled view.
				return convertView;
			} else if (position == 1) {
				mHeaderText.setText("我的资料");
				mImageFetcher.loadThumbnailImage(SPHelper.getUserImgUrl(), imageView, R.drawable.default_user_avatar_48);
				// Profile values come from what SPHelper has stored, not from mDatas.
				textView.setText(SPHelper.getNickName());
				((TextView) convertView.findViewById(R.id.tv_activity_num)).setText(String.valueOf(mActivityNum));
				((TextView) convertView.findViewById(R.id.tv_fans_num)).setText(String.valueOf(mFansNum));
				return convertView;
			}
		}
		// Shows the header only on a section's first row: with starts [2, 5], row 5 is in section
		// 1 and getPositionForSection(1) is 5, so it gets mFriendsSections.get(1).
		if (getPositionForSection(section) == position) {
			mHeaderParent.setVisibility(View.VISIBLE);
			mHeaderText.setText(mFriendsSections.get(section));
		} else {
			mHeaderParent.setVisibility(View.GONE);
		}
		textView.setText(mDatas.get(position - mOffset).getNickname());
		mImageFetcher.loadThumbnailImage(mDatas.get(position - mOffset).getImageUrl(), imageView,
				R.drawable.default_user_avatar_48);
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Header updates only happen when this adapter is the scroll listener of a
		// PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns the same state, 0, for every position.
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// The title comes from the array copy made by getSections for each call.
		String title = (String) getSections()[section];
		((TextView) header.findViewById(R.id.friends_list_header_text))
				.setText(title);
	}

	@Override
	public Object[] getSections() {
		return mFriendsSections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex >= mFriendsSections.size()) {
			return -1;
		}
		return mFriendsPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// mFriendsPositions must be sorted ascending. On a miss, binarySearch returns -(insertion
		// point)-1, which becomes insertion point - 1, the section starting before position. For
		// starts [2, 5] and position 3: -2 gives section 0.
		int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	public void setNums(int act, int fan) {
		// The counts appear the next time getView binds row 1.
		mActivityNum = act;
		mFansNum = fan;
	}

}
