// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location); called members only.
// The stand-in client answers once per startLocation whatever the options say.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving
	}

	private AMapLocationMode locationMode;

	private boolean onceLocation;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		this.onceLocation = once;
		return this;
	}
}
