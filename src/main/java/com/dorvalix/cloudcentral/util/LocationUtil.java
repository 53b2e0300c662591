/*
 * Performs a one-shot location lookup through LocationManager and reports to the caller's Handler
 * at most once per locate call. locate first resets state through stopLocation and bumps
 * generation. It then either reuses a recent last-known fix or requests updates from the network
 * and GPS providers on the main looper, with a timeout armed. The first fix, the timeout fallback
 * or any failure ends in onFix or fail. onFix reverse-geocodes on a worker thread and posts back
 * to the main thread, where the generation check and send's active flag drop stale or duplicate
 * results. The listener callbacks, the timeout and the post-back all run on the main looper, which
 * is where the plain flag fields are read.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 一次性定位（android.location.LocationManager），结果通过 handler 交给调用方：
 * what=0，obj 为 HashMap，键 "lat"、"lon"（十进制度数字符串）、"city"、"address"（反查不到时为 ""）；
 * what=1 定位失败（没有可用的定位方式、没有权限或超时）。
 * 每次 locate 只发一条消息；stopLocation 之后不再发送。
 */
public class LocationUtil {

	private static final String TAG = "LocationUtil";

	/** 等待定位结果的最长时间 */
	private static final long TIMEOUT = 20 * 1000;
	/** locate(false) 时可直接使用的最近位置的最大时长 */
	private static final long LAST_KNOWN_MAX_AGE = 10 * 60 * 1000;

	private Handler handler;
	private Context context;
	private LocationManager locationManager;
	/**
	 * Carries both the timeout and the post-back from the geocoding thread, so they run on the
	 * main looper like the listener callbacks.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 本次定位还没有发出消息（stopLocation 或发出消息后为 false） */
	private boolean active;
	/** 正在等待定位结果 */
	private boolean locating;
	/** 每次 locate 递增，用于识别本次定位的结果 */
	private int generation;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (!locating) {
				return;
			}
			// 超时：退而使用最近一次的已知位置
			Location last = lastKnown(Long.MAX_VALUE);
			if (last != null) {
				onFix(last);
			} else {
				fail();
			}
		}
	};

	public LocationUtil(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		// locationManager may be null; locate then turns that into an immediate what=1.
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 开始定位
	 * @param accurate true 需要新的定位结果（GPS 与网络定位都会使用，用于路线规划）；
	 *                 false 有10分钟内的已知位置时直接使用（用于查附近门店）
	 */
	public void locate(boolean accurate) {
		// Cancels the previous request and timeout. The generation bump then makes a geocode still
		// running for an earlier call post a result that is ignored.
		stopLocation();
		generation++;
		active = true;
		locating = true;
		if (locationManager == null) {
			fail();
			return;
		}
		if (!accurate) {
			// For example, a fix taken 5 minutes ago is reported without starting any provider,
			// while one taken 15 minutes ago falls through to a fresh request.
			Location last = lastKnown(LAST_KNOWN_MAX_AGE);
			if (last != null) {
				onFix(last);
				return;
			}
		}
		List<String> providers = new ArrayList<String>();
		if (enabled(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		if (enabled(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		// With neither the network nor the GPS provider enabled, what=1 is sent right away.
		if (providers.isEmpty()) {
			fail();
			return;
		}
		boolean requested = false;
		for (String provider : providers) {
			try {
				// A 1000 ms minimum interval and 0 m minimum distance mean the first fix from
				// either provider reaches onFix.
				locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
				requested = true;
			} catch (SecurityException e) {
				CMLog.w(TAG, "no location permission: " + e.getMessage());
			} catch (IllegalArgumentException e) {
				CMLog.w(TAG, "provider unavailable: " + provider);
			}
		}
		// A provider whose request throws is skipped; failure is reported only when every request
		// threw.
		if (!requested) {
			fail();
			return;
		}
		// The timeout is armed only after at least one request succeeded.
		mainHandler.postDelayed(timeout, TIMEOUT);
	}

	/** 停止定位，之后不再发送消息 */
	public void stopLocation() {
		// Clearing active makes send drop anything still pending, including a geocode already in
		// flight for the current generation.
		active = false;
		locating = false;
		mainHandler.removeCallbacks(timeout);
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (Exception e) {
				CMLog.w(TAG, "removeUpdates failed: " + e.getMessage());
			}
		}
	}

	private boolean enabled(String provider) {
		try {
			return locationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Picks the newest fix by getTime among the GPS, network and passive providers; providers that
	 * throw are skipped.
	 */
	private Location lastKnown(long maxAge) {
		Location best = null;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (Exception e) {
				// 没有权限或没有该定位方式
			}
		}
		// Age is measured against the wall clock. For example, with maxAge 600000 a fix that is
		// 700000 ms old gives null.
		if (best != null && maxAge != Long.MAX_VALUE
				&& System.currentTimeMillis() - best.getTime() > maxAge) {
			return null;
		}
		return best;
	}

	/** 得到位置：停止定位，在子线程反查城市与地址后发送 what=0 */
	private void onFix(final Location location) {
		// Only the first fix counts; later listener calls or a timeout firing afterwards return
		// here because locating is already false.
		if (!locating || location == null) {
			return;
		}
		locating = false;
		// Captured so the post-back can tell whether locate was called again while geocoding ran.
		final int gen = generation;
		mainHandler.removeCallbacks(timeout);
		try {
			locationManager.removeUpdates(listener);
		} catch (Exception e) {
			// 忽略
		}
		// Geocoder.getFromLocation blocks on I/O, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Address found = geocode(location);
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("lat", String.valueOf(location.getLatitude()));
				map.put("lon", String.valueOf(location.getLongitude()));
				map.put("city", city(found));
				map.put("address", found == null || found.getAddressLine(0) == null ? "" : found.getAddressLine(0));
				// 回到主线程发送，与 stopLocation 不会交错
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A matching generation means no newer locate was started; after
						// stopLocation, send's active check still drops the message.
						if (gen == generation) {
							send(0, map);
						}
					}
				});
			}
		}, "LocationUtil").start();
	}

	/**
	 * Returns null when there is no geocoder backend, no result or an exception; city and address
	 * then become "".
	 */
	private Address geocode(Location location) {
		try {
			if (!Geocoder.isPresent()) {
				return null;
			}
			Geocoder geocoder = new Geocoder(context, Locale.CHINA);
			List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			CMLog.w(TAG, "geocode failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Falls back from locality to sub-admin area to admin area. For example, an address with only
	 * an admin area returns that admin area.
	 */
	private String city(Address address) {
		if (address != null) {
			if (address.getLocality() != null) {
				return address.getLocality();
			}
			if (address.getSubAdminArea() != null) {
				return address.getSubAdminArea();
			}
			if (address.getAdminArea() != null) {
				return address.getAdminArea();
			}
		}
		return "";
	}

	/**
	 * Shares send's once-only rule, so a failure after a message was already sent is dropped.
	 */
	private void fail() {
		locating = false;
		mainHandler.removeCallbacks(timeout);
		send(1, null);
	}

	private void send(int what, Object obj) {
		if (!active) {
			return;
		}
		// The first send clears active, which limits each locate to one message; with a null
		// handler the result is consumed silently.
		active = false;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
