/*
 * Stand-in for the AMap 2D map's driving route overlay (com.amap.api.maps2d.overlay.DrivingRouteOverlay).
 * Draws a DrivePath on the AMap with the map's own Polyline and Marker objects: a line through the
 * steps' points, a start marker titled "起点", an end marker titled "终点", and a marker at the
 * start of every step after the first, titled with its instruction.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	private static final int ROUTE_COLOR = Color.parseColor("#537edc");
	private static final int BOUNDS_PADDING = 50;

	protected AMap mAMap;
	protected Context mContext;
	private final DrivePath mDrivePath;
	private final LatLng mStartPoint;
	private final LatLng mEndPoint;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath,
			LatLonPoint startPoint, LatLonPoint endPoint) {
		mContext = context;
		mAMap = aMap;
		mDrivePath = drivePath;
		mStartPoint = toLatLng(startPoint);
		mEndPoint = toLatLng(endPoint);
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/** Adds the route line and its markers to the map. */
	public void addToMap() {
		List<LatLng> linePoints = new ArrayList<LatLng>();
		linePoints.add(mStartPoint);
		List<DriveStep> steps = mDrivePath == null ? null : mDrivePath.getSteps();
		if (steps != null) {
			for (int i = 0; i < steps.size(); i++) {
				DriveStep step = steps.get(i);
				List<LatLonPoint> stepPoints = step.getPolyline();
				if (stepPoints == null || stepPoints.isEmpty()) {
					continue;
				}
				if (i > 0) {
					mMarkers.add(mAMap.addMarker(new MarkerOptions()
							.position(toLatLng(stepPoints.get(0)))
							.title(step.getInstruction() == null ? "" : step.getInstruction())
							.anchor(0.5f, 0.5f)
							.icon(getDriveBitmapDescriptor())));
				}
				for (LatLonPoint point : stepPoints) {
					LatLng latLng = toLatLng(point);
					if (!latLng.equals(linePoints.get(linePoints.size() - 1))) {
						linePoints.add(latLng);
					}
				}
			}
		}
		if (!mEndPoint.equals(linePoints.get(linePoints.size() - 1))) {
			linePoints.add(mEndPoint);
		}
		mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(linePoints)
				.color(ROUTE_COLOR).width(getBuslineWidth())));
		mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStartPoint).title("起点")
				.icon(getStartBitmapDescriptor())));
		mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEndPoint).title("终点")
				.icon(getEndBitmapDescriptor())));
	}

	/** Removes everything addToMap added. */
	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			if (marker != null) {
				marker.remove();
			}
		}
		mMarkers.clear();
		for (Polyline polyline : mPolylines) {
			if (polyline != null) {
				polyline.remove();
			}
		}
		mPolylines.clear();
	}

	/** Moves the camera so the whole route is in view. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		builder.include(mStartPoint);
		builder.include(mEndPoint);
		List<DriveStep> steps = mDrivePath == null ? null : mDrivePath.getSteps();
		if (steps != null) {
			for (DriveStep step : steps) {
				if (step.getPolyline() != null) {
					for (LatLonPoint point : step.getPolyline()) {
						builder.include(toLatLng(point));
					}
				}
			}
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), BOUNDS_PADDING));
	}

	/**
	 * In this stub the start, end and step icons are default map pins tinted green, red and azure,
	 * while the SDK's overlay draws its own bundled start, end and car images.
	 */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
	}

	protected float getBuslineWidth() {
		return 18f;
	}
}
