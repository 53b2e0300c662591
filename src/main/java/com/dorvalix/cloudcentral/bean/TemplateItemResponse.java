/*
 * Package-private subclass of BaseResponse, usable only inside this package, holding an adList of
 * TemplateGroupItem entries that starts empty.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 首页获取广告模板组
 */
class TemplateItemResponse extends BaseResponse {
	private ArrayList<TemplateGroupItem> adList = new ArrayList<TemplateGroupItem>();

	public ArrayList<TemplateGroupItem> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<TemplateGroupItem> adList) {
		this.adList = adList;
	}

}
