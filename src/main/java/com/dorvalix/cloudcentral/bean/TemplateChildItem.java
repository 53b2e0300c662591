/*
 * Holds one template entry: adUrl, adType, advertUrl, activeUrl, skuId, id and an optional
 * prodList of ProductItem entries, all stored and returned unchanged. Because it is Serializable,
 * an instance can be written out together with its list.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告模板子实体类
 */
public class TemplateChildItem implements Serializable {

	/**
	 * Kept fixed so that serialized forms stay readable after compatible field changes; changing
	 * it breaks reading of earlier ones.
	 */
	private static final long serialVersionUID = 1L;

	private String adUrl;
	private String adType;
	private String advertUrl;
	private String skuId;
	/**
	 * Serializing an instance also serializes this list and each element in it, so every element
	 * must itself be serializable or writeObject throws NotSerializableException.
	 */
	private ArrayList<ProductItem> prodList;
	private String activeUrl;
	private String id;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdvertUrl() {
		return advertUrl;
	}

	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public ArrayList<ProductItem> getProdList() {
		return prodList;
	}

	public void setProdList(ArrayList<ProductItem> prodList) {
		this.prodList = prodList;
	}

	public String getActiveUrl() {
		return activeUrl;
	}

	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
