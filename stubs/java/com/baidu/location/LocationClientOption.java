// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): the
// values are kept; the stand-in LocationClient has no real positioning to apply them to.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	boolean needAddress;
	String addrType;
	String coorType;
	int scanSpan;
	boolean disableCache;
	int poiNumber;
	float poiDistance;
	boolean poiExtraInfo;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
