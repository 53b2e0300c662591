/*
 * Returns two lists on top of BaseResponse: doc of CouponCastDetail and source of
 * CouponSourceDetail.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 优惠券使用明细（doc）和来源明细（source）
 */
public class CouponCastAndComeDetailResponse extends BaseResponse {

	/**
	 * The element types are empty nested subclasses, so each element has exactly the fields of
	 * CouponConsumer or CouponSource and can be used wherever those types are expected.
	 */
	private List<CouponCastDetail> doc;
	private List<CouponSourceDetail> source;

	public List<CouponCastDetail> getDoc() {
		return doc;
	}

	public void setDoc(List<CouponCastDetail> doc) {
		this.doc = doc;
	}

	public List<CouponSourceDetail> getSource() {
		return source;
	}

	public void setSource(List<CouponSourceDetail> source) {
		this.source = source;
	}

	/**
	 * 使用明细，字段同 CouponConsumer
	 */
	public static class CouponCastDetail extends CouponConsumer {
	}

	/**
	 * 来源明细，字段同 CouponSource
	 */
	public static class CouponSourceDetail extends CouponSource {
	}
}
