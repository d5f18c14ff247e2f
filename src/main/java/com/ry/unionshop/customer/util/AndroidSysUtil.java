/*
 * Static helpers that read device and app facts from the Android framework: screen size, density
 * conversion, window dimming, the local IPv4 address, the top task and version info. Lookups that
 * can fail log the error under TAG and return a fallback value instead of throwing.
 */
package com.ry.unionshop.customer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 系统信息相关
 */
public class AndroidSysUtil {
	private static String TAG = AndroidSysUtil.class.getName();

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getWindowHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.0 and casts to 5, where plain truncation would give 4.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 设置窗口背景透明度（弹出窗显示时变暗，1为恢复）
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 本机IPv4地址，取不到时为null
	 */
	public static String getHostIp(Context context) {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					// Returns the first non-loopback address whose raw form is four bytes, which
					// is IPv4. IPv6 addresses have sixteen bytes and are skipped. Interface order
					// decides the winner when several interfaces have IPv4 addresses.
					if (!ia.isLoopbackAddress() && ia.getAddress().length == 4) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "IP获取失败", e);
		}
		return null;
	}

	/**
	 * 当前最上层Activity的类名，取不到时为空字符
	 */
	public static String getRunningActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, the most recent, and its topActivity supplies the class
		// name.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	public static int getVerCode(Context context) {
		// -1 is returned when the package lookup fails, so callers can tell that case apart from a
		// looked-up code.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "版本号获取失败", e);
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		// An empty string is returned on lookup failure. versionName itself can be null when the
		// manifest sets none, and that null passes through.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "版本名获取失败", e);
		}
		return verName;
	}
}
