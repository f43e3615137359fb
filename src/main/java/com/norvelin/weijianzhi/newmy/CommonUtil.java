/*
 * Stateless text and screen-size helpers.
 */
package com.norvelin.weijianzhi.newmy;

import android.content.Context;

public class CommonUtil {

	/**
	 * null 或空串.
	 */
	public static boolean isEmepty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * dp 转为像素.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0,
		// so the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
