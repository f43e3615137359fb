/*
 * Reports whether external storage is currently in the mounted state.
 */
package com.norvelin.weijianzhi.utils;

import android.os.Environment;

public class PictureUtil {

	/**
	 * 存储卡是否可用.
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
