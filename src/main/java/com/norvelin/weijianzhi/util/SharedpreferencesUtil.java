/*
 * Saves user profile and login values into private SharedPreferences files through the static
 * appContext, which must be set before either method is called. saveLoginInfo writes the profile
 * fields to the info_mation file, and saveUtid writes the id to a separate utid_info file.
 */
package com.norvelin.weijianzhi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedpreferencesUtil {

	public static Context appContext;

	public static final String PAYPAL_NUM = "";
	public static final String PAYPAL_NAME = "";
	public static final String QQ = "qq";
	public static final String AGE = "age";
	public static final String SEX = "sex";
	public static final String USERNAME = "userName";
	public static final String UTID = "utid";
	public static final String UKEY = "ukey";
	public static final String SignState = "false";

	public static final String INFO_MATION = "info_mation";
	public static final String UTID_INFO = "utid_info";

	public static void saveLoginInfo(String username, String sex, String age, String qq,
			String paypalname, String paypalnum) {

		SharedPreferences sp = appContext.getSharedPreferences(INFO_MATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USERNAME, username);
		editor.putString(SEX, sex);
		editor.putString(AGE, age);
		editor.putString(QQ, qq);
		editor.putString(PAYPAL_NAME, paypalname);
		editor.putString(PAYPAL_NUM, paypalnum);
		// commit writes synchronously and returns whether it succeeded, so this call blocks until
		// the values are stored, and its result is not checked.
		editor.commit();
	}
	
	public static void saveUtid(String utid) {
		SharedPreferences sp = appContext.getSharedPreferences(UTID_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(UTID, utid);
		// Only the utid key is written, so other values in the utid_info file are left as they
		// were.
		editor.commit();
	}

}
