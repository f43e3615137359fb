/*
 * Declares what an activity must offer to host a sliding menu: the view placed behind the content,
 * access to the SlidingMenu, and calls to show content, show either menu, or toggle.
 */
package com.norvelin.weijianzhi.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	
	public void setBehindContentView(int layoutResID);
	public void setBehindContentView(View view);
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public SlidingMenu getSlidingMenu();
    
    public void showContent();
    public void showMenu();
    public void showSecondaryMenu();

	public void toggle();
	
	public void setSlidingActionBarEnabled(boolean b);
	
}
