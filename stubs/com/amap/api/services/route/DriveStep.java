/*
 * Stand-in for the AMap search SDK's driving step (com.amap.api.services.route.DriveStep):
 * one leg of a drive path, its points, text and length in metres.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
	private final String mInstruction;
	private final float mDistance;
	private final List<LatLonPoint> mPolyline;

	public DriveStep(String instruction, float distance, List<LatLonPoint> polyline) {
		mInstruction = instruction;
		mDistance = distance;
		mPolyline = polyline;
	}

	public String getInstruction() {
		return mInstruction;
	}

	public float getDistance() {
		return mDistance;
	}

	public List<LatLonPoint> getPolyline() {
		return mPolyline;
	}
}
