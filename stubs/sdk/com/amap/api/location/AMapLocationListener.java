// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location); called members only.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation aMapLocation);
}
