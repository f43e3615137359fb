// Stand-in for Android-PullToRefresh's
// com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase (see PullToRefreshBase): a list
// that refreshes from its top and loads more when the user scrolls to its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	private boolean mUserScrolled;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A scroll by the user that stops at the end of the list is the pull up: it loads more.
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					mUserScrolled = true;
					return;
				}
				if (mUserScrolled && isLastItemVisible()) {
					pullUpToRefresh();
				}
				mUserScrolled = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/** Sets the adapter of the list; list positions count its header views, as in the library. */
	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = mRefreshableView.getChildAt(0);
		return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
	}

	private boolean isLastItemVisible() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		// One less, as in the library, for the footer loading layout at the end.
		return mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 2;
	}
}
