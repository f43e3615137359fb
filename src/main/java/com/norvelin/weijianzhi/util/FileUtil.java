/*
 * Measures and clears the weijianzhi folder under the public download directory, going at most one
 * level into its subfolders.
 */
package com.norvelin.weijianzhi.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {


	public static final String PROJECT_DIR = "weijianzhi";

	/** 计算缓存图片文件大小 */
	public static long getProCacheSize() {
		long dirSize = 0;
		File file = new File(Environment.getExternalStoragePublicDirectory("/download/"), PROJECT_DIR);
		if (file.exists()) {
			// Top-level files are counted directly, and each subfolder adds the lengths of its
			// direct entries.
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					dirSize += f.length();
				} else {
					for (File pic : f.listFiles()) {
						dirSize += pic.length();
					}
				}
			}
		}
		return dirSize;
	}

	/** 清除项目图片文件缓存 */
	public static boolean cleanCache() {
		File file = new File(Environment.getExternalStoragePublicDirectory("/download/"), PROJECT_DIR);
		if (file.exists()) {
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					for (File pic : f.listFiles()) {
						pic.delete();
					}
				}
				f.delete();
			}
			// Returns whether the top folder itself was deleted, and true when it did not exist.
			return file.delete();
		}
		return true;
	}
}
