/*
 * A ViewPager whose swipe paging can be switched off; while switched off, touch goes to the
 * current page and pages change only from code.
 */
package com.norvelin.weijianzhi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的 ViewPager; 禁止后只能由 setCurrentItem 换页.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts out scrolling like a normal ViewPager.
	 */
	private boolean isCanScroll = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false 时不再拦截也不处理触摸, 触摸事件交给当前页面.
	 */
	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With isCanScroll false, the short-circuit skips super, so the pager neither starts nor
		// tracks a drag.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
