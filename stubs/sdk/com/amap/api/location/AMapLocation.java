// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location); called members only.
// A fix taken from Android's LocationManager, or an error code (not 0) with its text.
package com.amap.api.location;

import java.util.Locale;

public class AMapLocation {

	private final int errorCode;

	private final String errorInfo;

	private final double latitude;

	private final double longitude;

	AMapLocation(double latitude, double longitude) {
		this.errorCode = 0;
		this.errorInfo = null;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	AMapLocation(int errorCode, String errorInfo) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.latitude = 0;
		this.longitude = 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * No place names without the map service: the position is given as its coordinates.
	 */
	public String getPoiName() {
		return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
	}
}
