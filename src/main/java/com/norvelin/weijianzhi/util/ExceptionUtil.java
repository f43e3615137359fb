/*
 * Checks whether a string is a whole integer, optionally with a leading minus sign.
 */
package com.norvelin.weijianzhi.util;

import android.text.TextUtils;

public final class ExceptionUtil {
	/**
	 * 判断参数是否为一个有效数字，正数负数都算在内。
	 */
	public static final  boolean checkNumberFormat(String num){
		return TextUtils.isEmpty(num) ? false : num.matches("-[0-9]+|[0-9]+");
	}
}
