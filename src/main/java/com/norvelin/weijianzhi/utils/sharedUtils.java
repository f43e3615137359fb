/*
 * Key-value store for user session data, backed by a private SharedPreferences file named user,
 * with one static reader and one static editor shared by every method. Each setter writes one
 * string and commits synchronously, and each getter returns an empty string when the key is
 * absent. Login state is derived from the stored access token. clearUserData and claearPass blank
 * stored values rather than deleting the keys.
 */
package com.norvelin.weijianzhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvelin.weijianzhi.context.WeijianzhiApplication;

import java.util.Map;

public class sharedUtils {
	/**
	 * Initialized on first use of the class, so WeijianzhiApplication.getInstance() must already
	 * return the application by then.
	 */
	public static SharedPreferences mySharedPreferences = WeijianzhiApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
	public static SharedPreferences.Editor editor = mySharedPreferences.edit();

	public static void clear(String tag) {
		Map<String, ?> values = mySharedPreferences.getAll();

		// Keys are matched by substring, so clear("ALiPay") blanks both ALiPayName and
		// ALiPayNumber. Matching keys stay present but hold an empty string, and each match is
		// committed separately.
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			if (entry.getKey().contains(tag)) {
				// A key that held a non-string value becomes a string here, so later typed reads
				// of that key would throw ClassCastException.
				editor.putString(entry.getKey(), "").commit();
			}
		}
	}

	public static String getString(String name) {
		return mySharedPreferences.getString(name, "");
	}

	public static void setAccess_token(String access_token) {
		editor.putString("Access_token", access_token);
		editor.commit();
	}

	public static String getAccess_token() {
		return mySharedPreferences.getString("Access_token", "");
	}

	public static void setnick_name(String nick_name) {
		editor.putString("nick_name", nick_name);
		editor.commit();
	}

	public static String gettnick_name() {
		return mySharedPreferences.getString("nick_name", "");
	}

	public static void setUserId(String userId) {
		editor.putString("User_id", userId);
		editor.commit();
	}

	public static String getUserId() {
		return mySharedPreferences.getString("User_id", "");
	}

	public static void setUserPic(String userPic) {
		editor.putString("UserPic", userPic);
		editor.commit();
	}

	public static String getUserPic() {
		return mySharedPreferences.getString("UserPic", "");
	}

	public static void setUserName(String userName) {
		editor.putString("UserName", userName);
		editor.commit();
	}

	public static String getUserName() {
		return mySharedPreferences.getString("UserName", "");
	}

	public static void setALiPayName(String aliPayName) {
		editor.putString("ALiPayName", aliPayName);
		editor.commit();
	}

	public static String getALiPayName() {
		return mySharedPreferences.getString("ALiPayName", "");
	}

	public static void setALiPayNumber(String aliPayNumber) {
		editor.putString("ALiPayNumber", aliPayNumber);
		editor.commit();
	}

	public static String getALiPayNumber() {
		return mySharedPreferences.getString("ALiPayNumber", "");
	}

	public static void setQiNiuiToken(String qiNiuiToken) {
		editor.putString("QiNiuiToken", qiNiuiToken);
		editor.commit();
	}

	public static String getQiNiuiToken() {
		return mySharedPreferences.getString("QiNiuiToken", "");
	}

	public static void setAlias(String alias) {
		editor.putString("alias", alias);
		editor.commit();
	}

	public static String getAlias() {
		return mySharedPreferences.getString("alias", "");
	}

	public static void setTags(String tags) {
		editor.putString("tags", tags);
		editor.commit();
	}

	public static String getTags() {
		return mySharedPreferences.getString("tags", "");
	}

	/**
	 * Blanks six keys with six separate commits; nick_name, UserPic, alias and tags are left as
	 * they are.
	 */
	public static void clearUserData() {
		setAccess_token("");
		setALiPayName("");
		setALiPayNumber("");
		setQiNiuiToken("");
        setUserName("");
		setUserId("");
	}

	public static boolean isLogin() {
		return Misc.notNull(getAccess_token());
	}

	public static void claearPass() {
		// Works on a separate private file, phonenumber, with its own local editor, leaving the
		// shared user editor untouched.
		SharedPreferences mySharedPreferences = WeijianzhiApplication.getInstance().getSharedPreferences("phonenumber", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("paw", "");
		editor.commit();
	}
}
