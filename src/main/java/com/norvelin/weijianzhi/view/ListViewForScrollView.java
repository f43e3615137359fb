/*
 * A ListView that measures itself tall enough for every row, so an enclosing ScrollView does the
 * scrolling.
 */
package com.norvelin.weijianzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView: 测量时展开全部行, 由外层 ScrollView 滚动.
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到足够大, 所有行都被测量, 列表自身不再需要滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is Integer.MAX_VALUE shifted right by 2 because a MeasureSpec keeps its mode in
		// the top two bits and the size must fit in the remaining 30.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
