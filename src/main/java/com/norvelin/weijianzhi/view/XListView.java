/*
 * A ListView with pull-to-refresh and a tap-to-load-more footer. A header of zero height grows as
 * the user drags down at the top. Releasing beyond mRefreshHeight calls onRefresh and holds the
 * header open until stopRefresh. Tapping the footer calls onLoadMore until stopLoadMore.
 * mPullRefreshing and mPullLoading block repeat callbacks, so the caller must call the matching
 * stop method after each one.
 */
package com.norvelin.weijianzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部"查看更多"加载更多的 ListView.
 * 列表最上面有一个刷新头(也是一个 header), 所以调用者算 position 时要多减 1.
 */
public class XListView extends ListView {

	/** 下拉超过这个高度(dp)后松开就刷新 */
	private static final int REFRESH_DP = 60;
	/** 手指移动距离与刷新头高度的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout mHeader;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	/**
	 * The 60dp threshold in pixels; also the height the header is held at while refreshing.
	 */
	private final int mRefreshHeight;
	private IXListViewListener mListener;
	private boolean mPullLoading;
	private boolean mPullRefreshing;
	private boolean mFooterAdded;
	/**
	 * -1 means no previous y is known yet.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		// Height 0 hides the header. Its layout params then serve as the only store of the current
		// pull height.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as an unselectable header, so list positions are shifted by one.
		addHeaderView(mHeader, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		// A quarter of the refresh height, e.g. 120px at density 2 gives 30px of footer padding.
		int padding = mRefreshHeight / 4;
		mFooter.setPadding(padding, padding, padding, padding);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/**
	 * 打开时列表底部显示"查看更多", 点击加载下一页.
	 */
	public void setPullLoadEnable(boolean enable) {
		// mFooterAdded tracks whether the footer is attached, so repeated calls never add it twice
		// or remove it when absent.
		if (enable && !mFooterAdded) {
			addFooterView(mFooter, null, false);
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooter);
		}
		mFooterAdded = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		// No-op unless a refresh is running; otherwise it resets the hint and collapses the
		// header.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新时间: " + time);
	}

	private void startLoadMore() {
		// Taps during a load, or with no listener, are ignored.
		if (mPullLoading || mListener == null) {
			return;
		}
		mPullLoading = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore();
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Clamped at 0, so an upward drag closes the header but cannot give it a negative height.
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen y is used as the reference point for the drag.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move arriving without a preceding ACTION_DOWN on this view.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在列表顶部往下拉时拉出刷新头
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger movement is damped by 1.8, e.g. a 90px drag adds 50px of header. While
				// the header is open, an upward move shrinks it again.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				// Consumed without super, so the list does not scroll while the header is being
				// resized.
				return true;
			}
			break;
		// Every other action, such as up or cancel, ends the pull.
		default:
			mLastY = -1;
			if (!mPullRefreshing) {
				if (getHeaderHeight() > mRefreshHeight && mListener != null) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					// Snaps back to exactly the threshold height while the refresh runs.
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					// Released short of the threshold, or with no listener, so the header
					// collapses.
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Normal list scrolling and clicks go through the superclass.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
