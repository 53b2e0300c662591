/*
 * Response wrapper whose payload is stepList, a list of FloorBean entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

public class FloorResponse extends BaseResponse{

	public ArrayList<FloorBean> getStepList() {
		return stepList;
	}
	public void setStepList(ArrayList<FloorBean> stepList) {
		this.stepList = stepList;
	}
	/**
	 * Declared below its accessors; null until setStepList runs.
	 */
	private ArrayList<FloorBean> stepList;
}
