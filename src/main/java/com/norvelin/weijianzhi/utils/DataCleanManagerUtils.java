/*
 * Measures and clears cached data in up to three directories: the internal cache dir, the external
 * cache dir when storage is mounted, and ImageLoader's disk cache when it lies outside the first
 * two. getCacheDirs builds this list on each call. getTotalCacheSize and clearAllCache therefore
 * cover the same places, and a nested image cache is not counted twice.
 */
package com.norvelin.weijianzhi.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 缓存大小和清除缓存: 应用的缓存目录, 外部缓存目录和图片加载的磁盘缓存.
 */
public class DataCleanManagerUtils {

	/**
	 * 缓存总大小, 如 "0k", "12.5KB", "1.2MB".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = 0;
		for (File dir : getCacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) throws Exception {
		// ImageLoader's caches are cleared only when it has been initialized, and this runs before
		// the directories are emptied.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		for (File dir : getCacheDirs(context)) {
			deleteContents(dir);
		}
	}

	/**
	 * 缓存目录; 图片加载的磁盘缓存不在前两个目录中时也算上.
	 */
	private static List<File> getCacheDirs(Context context) throws Exception {
		List<File> dirs = new ArrayList<File>();
		dirs.add(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			dirs.add(context.getExternalCacheDir());
		}
		if (ImageLoader.getInstance().isInited()) {
			File imageDir = ImageLoader.getInstance().getDiskCache().getDirectory();
			if (imageDir != null) {
				// Canonical paths with a trailing separator make the prefix test exact: /cache/img
				// counts as inside /cache, but /cache2 does not.
				String imagePath = imageDir.getCanonicalPath() + File.separator;
				boolean inside = false;
				for (File dir : dirs) {
					if (imagePath.startsWith(dir.getCanonicalPath() + File.separator)) {
						inside = true;
					}
				}
				if (!inside) {
					dirs.add(imageDir);
				}
			}
		}
		return dirs;
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		// The recursion sums the lengths of regular files; a directory whose listFiles returns
		// null counts as 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录里的内容, 目录本身保留.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are emptied first because File.delete removes only empty directories.
				deleteContents(f);
			}
			f.delete();
		}
	}

	/**
	 * 不足 1KB 为 "0k"(设置界面据此判断无需清空).
	 */
	private static String getFormatSize(long size) {
		double kiloByte = size / 1024.0;
		// Example: 12800 bytes is 12.5KB, and 1023 bytes gives "0k"; Locale.US keeps the decimal
		// point a dot.
		if (kiloByte < 1) {
			return "0k";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return String.format(Locale.US, "%.1fKB", kiloByte);
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return String.format(Locale.US, "%.1fMB", megaByte);
		}
		return String.format(Locale.US, "%.1fGB", gigaByte);
	}
}
