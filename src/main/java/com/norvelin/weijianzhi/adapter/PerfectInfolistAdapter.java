/*
 * Adds highlighting to MyArrayApterOne: getView takes the row the parent builds and colours it by
 * comparing its text with current.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 资料选项列表; 与当前值相同的一行用红色文字标出, 其余为黑色.
 */
public class PerfectInfolistAdapter extends MyArrayApterOne {

	private String current;

	/**
	 * current 为 null 时没有标出的行.
	 */
	public PerfectInfolistAdapter(String[] strs, Context con, String current) {
		super(new ArrayList<String>(Arrays.asList(strs)), con);
		this.current = current;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies on the parent's row being a TextView; any other view would fail this cast.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		boolean isCurrent = tv.getText().toString().equals(current);
		// The colour is set on every call, so a recycled row that was red turns back to black.
		tv.setTextColor(tv.getContext().getResources()
				.getColor(isCurrent ? R.color.red : R.color.black));
		return tv;
	}
}
