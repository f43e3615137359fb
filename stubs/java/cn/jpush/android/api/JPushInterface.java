// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no network and no push
// service; it keeps the alias and tags set and reports success to the callback.
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean sDebug;
	private static String sAlias;
	private static Set<String> sTags;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		if (sDebug) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	public static void onResume(Context context) {
		if (sDebug) {
			Log.d(TAG, "onResume " + context.getClass().getSimpleName());
		}
	}

	// A null tag set leaves the tags unchanged, as in the real SDK.
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = new HashSet<String>(tags);
		}
		if (sDebug) {
			Log.d(TAG, "alias=" + sAlias + " tags=" + sTags);
		}
		// The callback runs at once with code 0; JPush answers asynchronously.
		if (callback != null) {
			callback.gotResult(0, sAlias, sTags);
		}
	}
}
