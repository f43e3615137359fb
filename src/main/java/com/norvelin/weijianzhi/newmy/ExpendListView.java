/*
 * Only a constructor passing through to ListViewForScrollView, so it inflates from XML with that
 * class's behavior.
 */
package com.norvelin.weijianzhi.newmy;

import android.content.Context;
import android.util.AttributeSet;

import com.norvelin.weijianzhi.view.ListViewForScrollView;

/**
 * 展开全部行的 ListView (话题详情的评论列表), 同 ListViewForScrollView.
 */
public class ExpendListView extends ListViewForScrollView {

	public ExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
