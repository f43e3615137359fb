// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase: a
// small working replacement without the library's resources. A pull down from the top of the
// content (or pullDownToRefresh()) calls onPullDownToRefresh, reaching the end of the content (or
// pullUpToRefresh()) calls onPullUpToRefresh; a loading layout shows until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final String LABEL_PULL = "下拉刷新";
	private static final String LABEL_RELEASE = "松开刷新";
	private static final String LABEL_REFRESHING = "正在刷新…";
	private static final String LABEL_LOADING = "正在加载…";

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	final LoadingLayout mHeaderLayout;
	final LoadingLayout mFooterLayout;
	final T mRefreshableView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;

	private final int mTouchSlop;
	private final int mPullThreshold;
	private float mInitialY;
	private boolean mBeingDragged;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (80 * getResources().getDisplayMetrics().density);
		// Created before the refreshable view, so that a subclass can place them in it.
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Creates the wrapped view; mHeaderLayout and mFooterLayout already exist. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its start, so that a pull down begins a refresh. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		// Only the header. The library's proxy also reaches the footer, so there
		// setLastUpdatedLabel labels both.
		return mHeaderLayout;
	}

	/**
	 * Shows the refreshing header and then, in a posted message as the library does after its
	 * scroll, calls onPullDownToRefresh. The header shows where the content is; there is no scroll.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderLayout.show(LABEL_REFRESHING);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mRefreshing) {
					return;
				}
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				} else {
					onRefreshComplete();
				}
			}
		});
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	/** What a pull down from the start does: shows the header and calls onPullDownToRefresh. */
	public final void pullDownToRefresh() {
		if (mRefreshing) {
			return;
		}
		if (mOnRefreshListener == null) {
			mHeaderLayout.hide();
			return;
		}
		mRefreshing = true;
		mHeaderLayout.show(LABEL_REFRESHING);
		mOnRefreshListener.onPullDownToRefresh(this);
	}

	/** What a pull up at the end does: shows the footer and calls onPullUpToRefresh. */
	public final void pullUpToRefresh() {
		if (mRefreshing || mOnRefreshListener == null) {
			return;
		}
		mRefreshing = true;
		mFooterLayout.show(LABEL_LOADING);
		mOnRefreshListener.onPullUpToRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && !mRefreshing && ev.getY() - mInitialY > mTouchSlop
					&& isReadyForPullStart()) {
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged) {
			return false;
		}
		float distance = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mHeaderLayout.show(distance >= mPullThreshold ? LABEL_RELEASE : LABEL_PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mPullThreshold) {
				pullDownToRefresh();
			} else {
				mHeaderLayout.hide();
			}
			break;
		}
		return true;
	}

	/** The header or footer: a state line and, for the header, the last update line. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final TextView mLabel;
		private final TextView mSubLabel;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			mLabel = new TextView(context);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			mSubLabel = new TextView(context);
			mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubLabel.setVisibility(GONE);
			addView(mLabel);
			addView(mSubLabel);
			setVisibility(GONE);
		}

		void show(CharSequence label) {
			mLabel.setText(label);
			setVisibility(VISIBLE);
		}

		void hide() {
			setVisibility(GONE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}
	}
}
