// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation): a fix built by
// the stand-in LocationClient from settings.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String city;
	String cityCode;
	String district;
	String street;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + " " + addrStr + " city=" + city
				+ "(" + cityCode + ") district=" + district + " street=" + street + "]";
	}
}
