/*
 * Copies the option array into a new ArrayList and passes it, with the context, to
 * MyArrayApterOne.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 单选、多选题的选项, 每行一个居中的文字.
 */
public class RadioAdatper extends MyArrayApterOne {

	public RadioAdatper(Context con, String[] items) {
		super(new ArrayList<String>(Arrays.asList(items)), con);
	}
}
