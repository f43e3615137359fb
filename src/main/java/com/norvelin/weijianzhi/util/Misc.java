/*
 * Helpers used by older screens; the class extends utils.Misc, so the parent's static helpers can
 * also be reached through it. These helpers read the Application singleton for system services,
 * strings and the files directory instead of taking a Context.
 */
package com.norvelin.weijianzhi.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.context.WeijianzhiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 旧界面用的工具方法; log/alert 等继承自 utils.Misc.
 */
public class Misc extends com.norvelin.weijianzhi.utils.Misc {

	/**
	 * 界面切换动画.
	 */
	public static void setActivityAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) WeijianzhiApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 存储卡是否可用.
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getStrValue(int resId) {
		return WeijianzhiApplication.getInstance().getString(resId);
	}

	/**
	 * 崩溃日志目录.
	 */
	public static String getCrashReportDir() {
		// Lives under the app's internal files directory and is created on demand.
		File dir = new File(WeijianzhiApplication.getInstance().getFilesDir(), "crash");
		dir.mkdirs();
		return dir.getPath();
	}

	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 读出整个流(UTF-8)并关闭; 读取出错时返回已读到的内容.
	 */
	public static String toString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			// Reads 4KB at a time until end of stream; on an IOException the loop stops and the
			// bytes read so far are kept.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			warning("READ_STREAM", e);
		} finally {
			try {
				// The stream is closed in every case, so callers must not reuse it.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Falls back to the platform default charset if UTF-8 is reported as unsupported.
			return out.toString();
		}
	}

	public static void warning(String tag, Exception e) {
		Log.w(tag, e);
	}

	public static String concat(String... strings) {
		StringBuilder builder = new StringBuilder();
		for (String str : strings) {
			// A null element is appended as the text "null".
			builder.append(str);
		}
		return builder.toString();
	}
}
