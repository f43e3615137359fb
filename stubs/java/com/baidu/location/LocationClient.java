// Stand-in for the Baidu location SDK client (com.baidu.location.LocationClient): no network, no
// GPS and no threads. start() and requestLocation() read the fix from the System properties
// baidu.location.latitude, .longitude, .city, .citycode, .district, .street and .addr and deliver
// it to the registered listeners on the main looper. With none of them set, nothing is delivered.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static final String PREFIX = "baidu.location.";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	// Only one fix waits for delivery at a time: start() followed by requestLocation() gives one.
	private boolean mPending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		// Kept only: scanSpan brings no repeated fixes here, unlike the SDK, which locates again
		// every scanSpan milliseconds.
		mOption = option;
	}

	public void start() {
		mStarted = true;
		deliver();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	// Returns 0 when a request was made and 1 when the client is not started, as the real SDK.
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation location = readLocation();
		if (location == null || mPending) {
			return;
		}
		mPending = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPending = false;
				// A client stopped before the fix arrives gets nothing, like a stopped SDK.
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation readLocation() {
		String lat = System.getProperty(PREFIX + "latitude");
		String lng = System.getProperty(PREFIX + "longitude");
		BDLocation location = new BDLocation();
		location.city = System.getProperty(PREFIX + "city");
		location.cityCode = System.getProperty(PREFIX + "citycode");
		location.district = System.getProperty(PREFIX + "district");
		location.street = System.getProperty(PREFIX + "street");
		location.addrStr = System.getProperty(PREFIX + "addr");
		if (lat == null && lng == null && location.city == null && location.cityCode == null
				&& location.district == null && location.street == null && location.addrStr == null) {
			return null;
		}
		location.latitude = lat == null ? 0 : Double.parseDouble(lat);
		location.longitude = lng == null ? 0 : Double.parseDouble(lng);
		return location;
	}
}
