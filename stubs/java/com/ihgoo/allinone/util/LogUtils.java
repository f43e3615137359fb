// Stand-in for ihgoo AllInOne's com.ihgoo.allinone.util.LogUtils: writes to logcat with the
// calling class as the tag.
package com.ihgoo.allinone.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName();
		String tag = className.substring(className.lastIndexOf('.') + 1);
		Log.e(tag, caller.getMethodName() + "(L:" + caller.getLineNumber() + "): " + msg);
	}
}
