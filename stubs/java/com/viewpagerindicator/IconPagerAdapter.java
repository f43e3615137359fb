// Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter (see TabPageIndicator).
package com.viewpagerindicator;

public interface IconPagerAdapter {
	/** Drawable resource shown beside the tab title, or 0 for none. */
	int getIconResId(int index);

	int getCount();
}
