package net.renvivex.android.saudi.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list view which asks its {@link OnRefreshListener} to refresh when it is
 * pulled down while showing its top, until {@link #onRefreshComplete()} is
 * called.
 * 
 */
public class PullToRefreshListView extends ListView {

	/**
	 * How far the list has to be pulled, in dp
	 */
	private static final int PULL_DISTANCE_DP = 80;

	private OnRefreshListener onRefreshListener;

	/**
	 * Y of the touch down at the top of the list, or -1 when the pull did not
	 * start at the top
	 */
	private float pullStartY = -1;

	private boolean refreshing = false;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends the current refresh, so the next pull refreshes again
	 */
	public void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * Watches every touch of the list, also those its rows handle: a touch
	 * going down at the top of the list and lifted far enough below refreshes
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = isAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = event.getY() - pullStartY;
			if (pullStartY >= 0 && !refreshing && onRefreshListener != null
					&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
			pullStartY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			pullStartY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/**
	 * Called when the list is pulled down to be refreshed
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
