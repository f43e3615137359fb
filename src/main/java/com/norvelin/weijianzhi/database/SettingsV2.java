/*
 * Persists string settings in the application's private "settings_v2" SharedPreferences file. The
 * file is looked up on every call, so the Application's onCreate must have run first.
 */
package com.norvelin.weijianzhi.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvelin.weijianzhi.context.WeijianzhiApplication;

/**
 * 旧界面的本地设置(键值对持久化): uid, ukey, islogin, tid, utid 等.
 * 没有的键读出 "".
 */
public class SettingsV2 {

	private static final String NAME = "settings_v2";

	private static SharedPreferences prefs() {
		return WeijianzhiApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		return get(key, "");
	}

	public static String get(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void set(String key, String value) {
		// commit() writes synchronously before returning.
		prefs().edit().putString(key, value).commit();
	}

	/**
	 * 清空全部设置(退出登录时).
	 */
	public static void clear() {
		prefs().edit().clear().commit();
	}
}
