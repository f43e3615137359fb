// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): no network; a check
// always finds the installed version current, so no update dialog is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean sUpdateOnlyWifi = true;

	public static void update(Context context) {
		Log.d(TAG, "update check (onlyWifi=" + sUpdateOnlyWifi + "): no update");
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		sUpdateOnlyWifi = updateOnlyWifi;
	}
}
