// Stand-in for ViewPagerIndicator's com.viewpagerindicator.TabPageIndicator: a small replacement
// without the library's styles. One clickable tab per page, titled by getPageTitle and with the
// icon of an IconPagerAdapter; the tab of the current page is selected and scrolled into view.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {
	private static final ColorStateList TAB_TEXT_COLOR = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} },
			new int[] { 0xFFE53935, 0xFF666666 });

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	/**
	 * Scroll and state events do nothing here, unlike the library, which forwards all three to a
	 * listener set on the indicator.
	 */
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A click on the already-selected tab only sets the same page again, unlike the
			// library, which can report a reselect to a listener.
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Tabs share the width when they fit, and scroll when they do not.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(mPageListener);

		mTabLayout.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (16 * density);
		int padV = (int) (10 * density);
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(TAB_TEXT_COLOR);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padH, padV, padH, padV);
			tab.setSingleLine(true);
			if (adapter instanceof IconPagerAdapter) {
				int iconResId = ((IconPagerAdapter) adapter).getIconResId(i);
				if (iconResId != 0) {
					tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
				}
			}
			tab.setTag(i);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(view.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			if (i == position) {
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}
}
