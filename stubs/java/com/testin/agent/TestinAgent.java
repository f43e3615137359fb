// Stand-in for the Testin crash-report SDK (com.testin.agent.TestinAgent): no network, it only
// logs the activity lifecycle events it is given.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {
	private static final String TAG = "TestinAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onStop(Context context) {
		Log.d(TAG, "onStop " + context.getClass().getSimpleName());
	}
}
