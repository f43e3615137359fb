/*
 * Bottom popup for choosing a gender: it inflates sex_popwindow and routes the man, woman and
 * cancel clicks to the single listener the caller passes, which tells them apart by view id.
 */
package com.norvelin.weijianzhi.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvelin.weijianzhi.R;

/**
 * 底部弹出的性别选择: 男, 女, 取消, 点击交给调用者的监听.
 */
public class PopwindowUtil extends PopupWindow {

	public PopwindowUtil(Activity context, View.OnClickListener itemsOnClick) {
		View menuView = View.inflate(context, R.layout.sex_popwindow, null);
		menuView.findViewById(R.id.man_txt).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.women_txt).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null transparent background lets a touch outside the popup or
		// the back key dismiss it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
