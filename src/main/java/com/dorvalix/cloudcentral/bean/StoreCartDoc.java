/*
 * Groups cart lines under one shop: shopId and shopName identify the shop, goods holds its
 * ProductDetailsResponse items, and edit is local screen state. StoreCartResponse carries a list
 * of these groups.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 购物车商户实体类
 */
public class StoreCartDoc {

	private String shopId;
	private ArrayList<ProductDetailsResponse> goods;
	private String shopName;
	/**
	 * Edit mode of the shop group in the cart screen; not part of the server reply.
	 */
	private boolean edit;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	/**
	 * Returns the stored list itself, so items added or removed through it change this group
	 * directly; null when never set.
	 */
	public ArrayList<ProductDetailsResponse> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<ProductDetailsResponse> goods) {
		this.goods = goods;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * Starts false because a boolean field defaults to false, so every newly built group begins
	 * outside edit mode.
	 */
	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
