/*
 * Serializable response whose payload is a list of Coupon entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定义 优惠券信息
 * 
 */
public class CouponResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Not initialised, so getDoc is null until setDoc runs.
	 */
	private ArrayList<Coupon> doc;
	public ArrayList<Coupon> getDoc() {
		return doc;
	}
	public void setDoc(ArrayList<Coupon> doc) {
		this.doc = doc;
	}

}
