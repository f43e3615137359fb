/*
 * Only reorders the constructor arguments to (context, list) and passes the list unchanged to
 * MyArrayApterOne.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 弹出列表的选项 (支付方式), 每行一个居中的文字.
 */
public class DialogAdapter extends MyArrayApterOne {

	public DialogAdapter(Context con, ArrayList<String> strs) {
		super(strs, con);
	}
}
