// Stand-in for ActionBar-PullToRefresh's attacher (not served): a pull-down on the view starts a refresh,
// shown by an indeterminate bar over the top of the activity's content.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshAttacher {

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	private final Activity mActivity;
	private ProgressBar mBar;
	private boolean mRefreshing;

	private PullToRefreshAttacher(Activity activity) {
		mActivity = activity;
	}

	public static PullToRefreshAttacher get(Activity activity) {
		return new PullToRefreshAttacher(activity);
	}

	/**
	 * A downward drag of over a quarter of the view's height, made while the view is at its top,
	 * shows the indicator and calls the listener once. Touches still reach the view.
	 */
	public void addRefreshableView(View view, final OnRefreshListener listener) {
		view.setOnTouchListener(new View.OnTouchListener() {
			private float mStartY = Float.NaN;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int action = e.getActionMasked();
				if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE || v.canScrollVertically(-1)) {
					mStartY = Float.NaN;
				} else if (action == MotionEvent.ACTION_DOWN || Float.isNaN(mStartY)) {
					mStartY = e.getY();
				} else if (!mRefreshing && e.getY() - mStartY > v.getHeight() / 4) {
					setRefreshing(true);
					listener.onRefreshStarted(v);
				}
				return false;
			}
		});
	}

	/** Shows or hides the indicator without calling any listener. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (refreshing && (mBar == null || mBar.getParent() == null)) {
			if (mBar == null) {
				mBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
				mBar.setIndeterminate(true);
			}
			((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mBar, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		if (mBar != null) {
			mBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}
}
