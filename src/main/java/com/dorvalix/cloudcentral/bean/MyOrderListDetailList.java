/*
 * Holds one product line of an order detail: seven text fields from the reply, plus rating and
 * content. Because of this, the same objects in the reply's prodList also carry the user's review
 * entries. It is Serializable with a fixed serialVersionUID.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 订单详情商品实体类
 */
public class MyOrderListDetailList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skuId;
	/**
	 * isComment is text rather than a boolean, so checks compare strings and must allow null.
	 */
	private String isComment;
	private String imageUrl;
	private String name;
	private String num;
	private String price;
	private String status;
	/**
	 * Star rating entered on the evaluation screen; not part of the server reply.
	 */
	private float rating;
	/** Review text typed on the evaluation screen; not part of the server reply, so it starts empty. */
	private String content = "";

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
