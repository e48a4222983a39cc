/*
 * The header view is never added as a child. onMeasure measures it, onLayout places it at the
 * top-left and refreshes it for the first visible position, and dispatchDraw draws it after the
 * rows so it covers them. configureHeaderView is public so a scroll handler can call it; this
 * class itself calls it only from onLayout.
 */
package com.talviza.gift91.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that can draw a header view pinned over its top; the adapter, a
 * PinnedHeaderAdapter, says for the first visible position whether it shows and fills it.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The header to pin; it needs layout params (inflate it with this list as the parent). */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Hides the header, or fills it for the given first visible position and shows it. */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || !(getAdapter() instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
		// Only PINNED_HEADER_VISIBLE shows the header; any other state hides it.
		mHeaderVisible = adapter.getPinnedHeaderState(position) == PinnedHeaderAdapter.PINNED_HEADER_VISIBLE;
		if (mHeaderVisible) {
			// The alpha passed is always 255, fully opaque.
			adapter.configurePinnedHeader(mHeaderView, position, 255);
		}
		// invalidate makes dispatchDraw run again, so a change of visibility or content shows.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
