/*
 * Stand-in for the AMap route search service (com.amap.api.services.route.RouteSearch).
 * No route server is asked: a drive route is computed locally as the great-circle path from the
 * start to the end point, with its length in metres. The listener gets it with code 0 on the
 * calling thread's looper (directly when that thread has none); a missing point gives code
 * ERROR_INVALID_PARAMETER and a null result.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	/** Driving mode: the default (fastest) route. */
	public static final int DrivingDefault = 0;
	/** Result code for a query without a start or end point. */
	public static final int ERROR_INVALID_PARAMETER = 1;

	private static final double EARTH_RADIUS = 6378137.0; // metres
	/** Intermediate points per path, so long routes follow the great circle on the map. */
	private static final int SEGMENTS = 16;

	private OnRouteSearchListener mListener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		mListener = listener;
	}

	/**
	 * The route is computed on the calling thread before delivery, whereas AMap sends the query to
	 * its server in the background.
	 */
	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final DriveRouteResult result;
		final int code;
		FromAndTo fromAndTo = query == null ? null : query.getFromAndTo();
		if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
			result = null;
			code = ERROR_INVALID_PARAMETER;
		} else {
			// The query's mode is never read, so every mode gives the same great-circle path,
			// unlike AMap, which plans a road route for the mode.
			result = computeDriveRoute(fromAndTo.getFrom(), fromAndTo.getTo());
			code = 0;
		}
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onDriveRouteSearched(result, code);
				}
			}
		};
		Looper looper = Looper.myLooper();
		if (looper != null) {
			new Handler(looper).post(deliver);
		} else {
			deliver.run();
		}
	}

	private static DriveRouteResult computeDriveRoute(LatLonPoint from, LatLonPoint to) {
		double lat1 = Math.toRadians(from.getLatitude());
		double lon1 = Math.toRadians(from.getLongitude());
		double lat2 = Math.toRadians(to.getLatitude());
		double lon2 = Math.toRadians(to.getLongitude());
		// central angle (haversine)
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
		double angle = 2 * Math.asin(Math.min(1, Math.sqrt(h)));
		float distance = (float) (EARTH_RADIUS * angle);

		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(from);
		if (angle > 1e-9) {
			double sinAngle = Math.sin(angle);
			for (int i = 1; i < SEGMENTS; i++) {
				double f = (double) i / SEGMENTS;
				double a = Math.sin((1 - f) * angle) / sinAngle;
				double b = Math.sin(f * angle) / sinAngle;
				double x = a * Math.cos(lat1) * Math.cos(lon1) + b * Math.cos(lat2) * Math.cos(lon2);
				double y = a * Math.cos(lat1) * Math.sin(lon1) + b * Math.cos(lat2) * Math.sin(lon2);
				double z = a * Math.sin(lat1) + b * Math.sin(lat2);
				points.add(new LatLonPoint(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
						Math.toDegrees(Math.atan2(y, x))));
			}
		}
		points.add(to);

		List<DriveStep> steps = new ArrayList<DriveStep>();
		steps.add(new DriveStep("驾车前往终点", distance, points));
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(distance, steps));
		return new DriveRouteResult(from, to, paths);
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	/** The start and end of a route. */
	public static class FromAndTo {
		private final LatLonPoint mFrom;
		private final LatLonPoint mTo;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			mFrom = from;
			mTo = to;
		}

		public LatLonPoint getFrom() {
			return mFrom;
		}

		public LatLonPoint getTo() {
			return mTo;
		}
	}

	/** A drive route query: the points, the mode, and (unused here) via points, areas and roads to avoid. */
	public static class DriveRouteQuery {
		private final FromAndTo mFromAndTo;
		private final int mMode;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			mFromAndTo = fromAndTo;
			mMode = mode;
		}

		public FromAndTo getFromAndTo() {
			return mFromAndTo;
		}

		public int getMode() {
			return mMode;
		}
	}
}
