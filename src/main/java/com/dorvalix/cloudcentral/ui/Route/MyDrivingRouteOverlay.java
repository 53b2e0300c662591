/*
 * Driving-route overlay for the AMap 2D map that keeps the base class's drawing of a DrivePath
 * between two points but swaps in app drawables for the start, end and step markers and sets the
 * route line width to 4.
 */
package com.dorvalix.cloudcentral.ui.Route;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.dorvalix.cloudcentral.R;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay {
	public MyDrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath,
			LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context, aMap, drivePath, startPoint, endPoint);
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_location_people);
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_location_store);
	}

	/**
	 * Markers along the route's steps use the map_icon_location_empty drawable.
	 */
	@Override
	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_location_empty);
	}

	@Override
	protected float getBuslineWidth() {
		return 4;
	}
}
