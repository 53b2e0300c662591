/*
 * Full product record on top of BaseResponse: scalar fields such as skuId, name, price, nPrice,
 * stock and num, plus three lists. skuList holds ProductSkuGroup objects whose childList holds
 * ProductSkuChild options, forming a two-level tree of groups and options; paramsDetail holds
 * name/val pairs, and picList holds large and small image URLs. Every list element class
 * implements Serializable with a fixed version id. All numeric values are Strings, so callers
 * parse them before any arithmetic.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * 商品详情接口（也是购物车中的商品）
 */
public class ProductDetailsResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String skuId;
	private String num;
	private String integral;
	private String name;
	private String stock;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances; the
	 * getter returns the stored list itself.
	 */
	private ArrayList<ProductSkuGroup> skuList;
	private String imageUrl;
	private String price;
	private String detail;
	private String prodId;
	private String area;
	/**
	 * nPrice and price are separate Strings, and no relation between them is kept here.
	 */
	private String nPrice;
	private String score;
	private String comment;
	private String post;
	private ArrayList<ProductParams> paramsDetail;
	private ArrayList<ProductImage> picList;
	/**
	 * imageUrlS sits beside imageUrl and picList; each is set independently, and none is derived
	 * from another here.
	 */
	private String imageUrlS;
	private String title;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public ArrayList<ProductSkuGroup> getSkuList() {
		return skuList;
	}

	public void setSkuList(ArrayList<ProductSkuGroup> skuList) {
		this.skuList = skuList;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getnPrice() {
		return nPrice;
	}

	public void setnPrice(String nPrice) {
		this.nPrice = nPrice;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public ArrayList<ProductParams> getParamsDetail() {
		return paramsDetail;
	}

	public void setParamsDetail(ArrayList<ProductParams> paramsDetail) {
		this.paramsDetail = paramsDetail;
	}

	public ArrayList<ProductImage> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<ProductImage> picList) {
		this.picList = picList;
	}

	public String getImageUrlS() {
		return imageUrlS;
	}

	public void setImageUrlS(String imageUrlS) {
		this.imageUrlS = imageUrlS;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
