// Stand-in for the Baidu location SDK 3.x/4.x listener (com.baidu.location.BDLocationListener);
// see LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
