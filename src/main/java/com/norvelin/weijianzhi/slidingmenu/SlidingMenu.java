/*
 * Holds two full-size children: the menu at index 0 underneath and the content above it. Opening
 * slides the content right through translationX to menuWidth, which leaves a BEHIND_OFFSET strip
 * of content in view; closing slides it back to 0. onInterceptTouchEvent decides whether a gesture
 * belongs to the container. onTouchEvent then drags the content with the finger and, on release,
 * settles it open or closed through slideTo. mMenuShowing holds the target state and is set before
 * any animation runs, so isMenuShowing reports the destination rather than the current position.
 */
package com.norvelin.weijianzhi.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器: 菜单(behind)在下层左侧, 内容(above)在上层. 打开菜单时内容向右滑开,
 * 露出菜单, 内容留出 BEHIND_OFFSET 宽的一条; 点这一条或向左拖回到内容. 菜单关闭时从左边缘向右拖可打开.
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单打开时内容露出的宽度(dp) */
	private static final int BEHIND_OFFSET = 60;
	/** 菜单关闭时, 从左边这么宽(dp)的区域内开始拖动才打开菜单 */
	private static final int TOUCH_MARGIN = 20;
	/**
	 * Slide animation length in milliseconds.
	 */
	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	/**
	 * The target state of the last slideTo call, not whether its animation has finished.
	 */
	private boolean mMenuShowing;
	private boolean mDragging;
	private float mDownX;
	/**
	 * The content translation at ACTION_DOWN; a drag moves the content relative to this, so a drag
	 * can start from either the open or the closed position.
	 */
	private float mDownOffset;
	private final int mTouchSlop;
	private final float mDensity;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDensity = getResources().getDisplayMetrics().density;
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Index 0 puts the menu under any content already added; it is visible only while the menu
		// is open.
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 菜单宽度 = 容器宽度 - 露出的内容宽度
		if (mMenu != null) {
			mMenu.getLayoutParams().width = menuWidth();
			mMenu.requestLayout();
		}
		if (mContent != null) {
			// Keeps an open menu aligned with the new width, since menuWidth depends on getWidth.
			mContent.setTranslationX(mMenuShowing ? menuWidth() : 0);
		}
	}

	private int menuWidth() {
		// Example: a 720px container at density 2 minus 60 * 2 = 120px gives a 600px menu; the
		// result is clamped at 0 for very narrow containers.
		return Math.max(0, getWidth() - (int) (BEHIND_OFFSET * mDensity));
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		slideTo(true, animate);
	}

	public void showContent() {
		slideTo(false, true);
	}

	public void toggle() {
		slideTo(!mMenuShowing, true);
	}

	private void slideTo(final boolean menu, boolean animate) {
		// The state is recorded even when a child is missing, so a later setMenu still picks the
		// right visibility.
		mMenuShowing = menu;
		if (mMenu == null || mContent == null) {
			return;
		}
		if (menu) {
			// The menu is made visible before the content moves, so the area the content uncovers
			// is never empty.
			mMenu.setVisibility(VISIBLE);
		}
		// Cancelling a running slide first lets a new call reverse direction from the current
		// position.
		mContent.animate().cancel();
		float target = menu ? menuWidth() : 0;
		if (!animate) {
			mContent.setTranslationX(target);
			mMenu.setVisibility(menu ? VISIBLE : INVISIBLE);
			return;
		}
		mContent.animate().translationX(target).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// 关闭后隐藏菜单, 触摸不会穿过内容落到菜单上
				mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
			}
		});
	}

	/**
	 * 菜单打开时拦截内容上的触摸(点击或拖动回到内容); 关闭时拦截从左边缘开始的横向拖动.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null || mMenu == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownOffset = mContent.getTranslationX();
			mDragging = false;
			// While open, only a down on the content strip (x at or right of its left edge) is
			// taken; a down on the menu goes to the menu's own children.
			return mMenuShowing && mDownX >= mDownOffset;
		case MotionEvent.ACTION_MOVE:
			// When closed, only drags that start within TOUCH_MARGIN dp of the left edge may open
			// the menu, e.g. within 40px at density 2.
			if (!mMenuShowing && mDownX > TOUCH_MARGIN * mDensity) {
				return false;
			}
			// A move is intercepted once its horizontal distance passes the system touch slop;
			// vertical motion alone never intercepts.
			mDragging = Math.abs(ev.getX() - mDownX) > mTouchSlop;
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContent == null || mMenu == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mMenu.setVisibility(VISIBLE);
				float offset = mDownOffset + ev.getX() - mDownX;
				// The offset is clamped to 0..menuWidth: starting open at 600 and moving 200px
				// left gives 400.
				mContent.setTranslationX(Math.max(0, Math.min(menuWidth(), offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Past half the menu width the content settles open; with a 600px menu, 350 opens
				// and 250 closes.
				slideTo(mContent.getTranslationX() > menuWidth() / 2, true);
			} else if (mMenuShowing) {
				// A tap on the content strip while the menu is open closes it.
				showContent();
			}
			mDragging = false;
			return true;
		default:
			// Cancel and any other action settle back to the last target state.
			slideTo(mMenuShowing, true);
			mDragging = false;
			return true;
		}
	}
}
