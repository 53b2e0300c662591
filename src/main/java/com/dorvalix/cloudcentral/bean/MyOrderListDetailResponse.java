/*
 * Reply for one order's detail. It extends BaseResponse with a flat set of text fields plus three
 * lists: prodList of MyOrderListDetailList product lines, couponList of ConfirmOrderStoreCoupon,
 * and cardList of MyOrderListDetailCard. Every getter returns the stored field directly, lists
 * included, so editing review entries on prodList items changes this reply's own objects. Amounts
 * such as prodTotal, freight and payTotal are strings, so sums and comparisons need parsing and a
 * null check.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情接口
 */
public class MyOrderListDetailResponse extends BaseResponse {

	/**
	 * prodList and couponList are declared as ArrayList, while cardList is only a List. Their
	 * setters accept just those types, so whatever fills this reply must supply an ArrayList for
	 * the first two.
	 */
	private ArrayList<MyOrderListDetailList> prodList;
	private String type;
	/**
	 * Nothing here computes payTotal from prodTotal and freight. With prodTotal "100.00" and
	 * freight "8.00", payTotal is still only whatever was set, not "108.00".
	 */
	private String prodTotal;
	private String freight;
	private String remark;
	private String score;
	private ArrayList<ConfirmOrderStoreCoupon> couponList;
	private List<MyOrderListDetailCard> cardList;
	private String payTotal;
	private String orderId;
	private String status;
	private String time;
	/**
	 * Pickup code. The accessors are spelled getTNum/setTNum, the field stays tNum.
	 */
	private String tNum;
	/**
	 * flag and refundFlag are text flags with no values enforced here; compare them as strings and
	 * allow null.
	 */
	private String flag;
	/**
	 * The address is held as four separate text parts plus receiver and phone. Unlike DefAddress,
	 * there are no ids, so joining the parts for display is left to the caller.
	 */
	private String prov;
	private String city;
	private String area;
	private String address;
	private String receiver;
	private String phone;
	private String yundou;
	private String serverTime;
	/**
	 * The ticket fields ids, crmType, imageUrlL, sTime, eTime, store, price and balance share
	 * names with CouponTicketGot's fields. ticketName, ticketType, ticketStatus and ticketRemark
	 * stand where that class has name, type, status and remark, since this class already has its
	 * own type, status and remark.
	 */
	private String ticketName;
	private String refundFlag;
	private String activityId;
	private String ticketType;
	private String ids;
	private String ticketStatus;
	private String crmType;
	private String imageUrlL;
	/**
	 * sTime and eTime are separate from time and serverTime above, and nothing here relates the
	 * four; all stay unparsed text.
	 */
	private String sTime;
	private String eTime;
	private String store;
	private String price;
	private String balance;
	private String ticketRemark;

	public ArrayList<MyOrderListDetailList> getProdList() {
		return prodList;
	}

	public void setProdList(ArrayList<MyOrderListDetailList> prodList) {
		this.prodList = prodList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProdTotal() {
		return prodTotal;
	}

	public void setProdTotal(String prodTotal) {
		this.prodTotal = prodTotal;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public ArrayList<ConfirmOrderStoreCoupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<ConfirmOrderStoreCoupon> couponList) {
		this.couponList = couponList;
	}

	public List<MyOrderListDetailCard> getCardList() {
		return cardList;
	}

	public void setCardList(List<MyOrderListDetailCard> cardList) {
		this.cardList = cardList;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTNum() {
		return tNum;
	}

	public void setTNum(String tNum) {
		this.tNum = tNum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getYundou() {
		return yundou;
	}

	public void setYundou(String yundou) {
		this.yundou = yundou;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getTicketStatus() {
		return ticketStatus;
	}

	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public String getCrmType() {
		return crmType;
	}

	public void setCrmType(String crmType) {
		this.crmType = crmType;
	}

	public String getImageUrlL() {
		return imageUrlL;
	}

	public void setImageUrlL(String imageUrlL) {
		this.imageUrlL = imageUrlL;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getTicketRemark() {
		return ticketRemark;
	}

	public void setTicketRemark(String ticketRemark) {
		this.ticketRemark = ticketRemark;
	}
}
