// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout (see
// PullToRefreshBase).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/** Sets the second line of the loading layout, e.g. the time of the last update. */
	void setLastUpdatedLabel(CharSequence label);
}
