/*
 * Carries three independent lists for one screen: topList and ocList hold Group entries and hcList
 * holds HotGroup entries. Each getter returns the stored list itself.
 */
package com.dorvalix.cloudcentral.bean.group;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 圈子广场接口
 */
public class GroupSquareResponse extends BaseResponse {

	/**
	 * Banner of the square.
	 */
	private List<Group> topList;
	/**
	 * Official recommendations.
	 */
	private List<Group> ocList;
	/**
	 * Uses HotGroup rather than Group, so these entries carry a count but no storeName, time or
	 * desc.
	 */
	private List<HotGroup> hcList;

	public List<Group> getTopList() {
		return topList;
	}

	public void setTopList(List<Group> topList) {
		this.topList = topList;
	}

	public List<Group> getOcList() {
		return ocList;
	}

	public void setOcList(List<Group> ocList) {
		this.ocList = ocList;
	}

	public List<HotGroup> getHcList() {
		return hcList;
	}

	public void setHcList(List<HotGroup> hcList) {
		this.hcList = hcList;
	}
}
