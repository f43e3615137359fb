// Stand-in for ihgoo AllInOne's com.ihgoo.allinone.view.ExpendGridView: a GridView that measures
// all its rows, so it can sit inside a ScrollView without scrolling itself.
package com.ihgoo.allinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpendGridView extends GridView {
	public ExpendGridView(Context context) {
		super(context);
	}

	public ExpendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
