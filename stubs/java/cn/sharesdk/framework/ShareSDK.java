// Stand-in for the ShareSDK framework (cn.sharesdk.framework.ShareSDK): no network and no share
// platforms; initialisation only logs.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK " + context.getPackageName());
	}
}
