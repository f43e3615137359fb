/*
 * Popup window whose content is the inflated layout_dialog_pic view; it keeps the root view but
 * sets no size, listeners or behaviour of its own.
 */
package com.norvelin.weijianzhi.newmy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.norvelin.weijianzhi.R;

public class NewuserPopWindow extends PopupWindow{

	private View rootView;

	public NewuserPopWindow(Context context) {
		super();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mInflater.inflate(R.layout.layout_dialog_pic, null);
		setContentView(rootView);
		
	}

}
