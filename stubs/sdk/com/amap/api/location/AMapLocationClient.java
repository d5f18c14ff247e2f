// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location); called members only.
// Each startLocation answers once, on the main thread, with Android LocationManager's last known
// location (GPS, else network provider), or with an error when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	static final int ERROR_NO_LOCATION = 1;

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AMapLocationClientOption option;

	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(locate());
				}
			}
		});
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return new AMapLocation(ERROR_NO_LOCATION, "没有定位权限");
		} catch (IllegalArgumentException e) {
			// the device has no such provider
		}
		if (last == null) {
			return new AMapLocation(ERROR_NO_LOCATION, "定位失败，无法获取当前位置");
		}
		return new AMapLocation(last.getLatitude(), last.getLongitude());
	}
}
