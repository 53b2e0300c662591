/*
 * Serializable response carrying two lists: doc of CouponConsumer entries and source of
 * CouponSource entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @Description: 消费后优惠券响应
 */
public class CouponConsumerResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Neither list is initialised, so both getters return null until their setters run; both
	 * element types must be Serializable for this object to serialize.
	 */
	private ArrayList<CouponConsumer> doc;
	//优惠券来源
	private ArrayList<CouponSource> source;

	public ArrayList<CouponConsumer> getDoc() {
		return doc;
	}

	public void setDoc(ArrayList<CouponConsumer> doc) {
		this.doc = doc;
	}

	public ArrayList<CouponSource> getSource() {
		return source;
	}

	public void setSource(ArrayList<CouponSource> source) {
		this.source = source;
	}
	
}
