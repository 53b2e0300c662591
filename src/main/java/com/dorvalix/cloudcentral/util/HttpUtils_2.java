/*
 * Reports two yes/no device states, whether an active network connection exists and whether the
 * GPS location provider is enabled, returning false whenever the context, the system service or
 * the provider check is unavailable.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与GPS状态检查
 */
public class HttpUtils_2 {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetworkInfo returns null when there is no default network, and isConnected is
		// false while that network is still connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GPS 定位是否打开 */
	public static boolean isGpsOpen(Context context) {
		if (context == null) {
			return false;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		// A failing provider query counts as GPS off rather than propagating the exception.
		try {
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}
}
