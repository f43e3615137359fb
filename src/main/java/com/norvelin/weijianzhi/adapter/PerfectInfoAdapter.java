/*
 * Copies the option array into a new ArrayList before passing it to MyArrayApterOne, so the array
 * itself is never the adapter's list.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 完善资料向导里的选项格子 (性别、年龄段、身份), 每格一个居中的文字.
 */
public class PerfectInfoAdapter extends MyArrayApterOne {

	public PerfectInfoAdapter(String[] strs, Context con) {
		super(new ArrayList<String>(Arrays.asList(strs)), con);
	}
}
