/*
 * Stand-in for the AMap search SDK's drive path (com.amap.api.services.route.DrivePath):
 * the steps from start to end and the total length in metres.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
	private final float mDistance;
	private final List<DriveStep> mSteps;

	public DrivePath(float distance, List<DriveStep> steps) {
		mDistance = distance;
		mSteps = steps;
	}

	public float getDistance() {
		return mDistance;
	}

	public List<DriveStep> getSteps() {
		return mSteps;
	}
}
