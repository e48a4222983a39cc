package com.talviza.gift91.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

// SKELETON: to be written.
public class PinnedHeaderListView extends ListView {
	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int getPinnedHeaderState(int position);
		void configurePinnedHeader(View header, int position, int alpha);
	}
	public PinnedHeaderListView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void configureHeaderView(int position) {}
}
