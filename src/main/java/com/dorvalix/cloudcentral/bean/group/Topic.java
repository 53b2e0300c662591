/*
 * Holds one group topic: author and store, content, attached images, likes through enjoyList,
 * inline comments through commentList, and activity, sku and ticket details. Unlike
 * bean.community.Topic it does not extend BaseResponse and appears only as a list element, in
 * GroupDynamicResponse and GroupHomeResponse in this package. Every field except the three lists
 * is a string that passes through unchanged.
 */
package com.dorvalix.cloudcentral.bean.group;

import java.util.List;

/**
 * 圈子话题实体类
 */
public class Topic {

	private String articleId;
	private String flag;
	private String channel;
	private String articleType;
	private String imageUrl;
	private String storeName;
	private String name;
	private String nickName;
	private String time;
	private String content;
	/**
	 * comment and commentList are set independently; neither accessor reads or updates the other.
	 */
	private String comment;
	/**
	 * Holds Enjoy entries; getEnjoyList returns the stored list itself, so adding an Enjoy through
	 * it changes this topic directly, and it is null until set.
	 */
	private List<Enjoy> enjoyList;
	/**
	 * TopicDetailInfo here is this package's type, not bean.community.TopicDetailInfo.
	 */
	private List<TopicDetailInfo> commentList;
	/**
	 * Holds bean.group.Image entries; code that also imports bean.community.Image must qualify one
	 * of the two.
	 */
	private List<Image> imageList;
	private String actName;
	private String actSTime;
	private String actETime;
	private String skuName;
	private String skuPrice;
	private String ticketName;
	/**
	 * crmType, ticketPrice and ticketETime extend the ticket details beyond ticketName and appear
	 * only in this Topic, not in bean.community.Topic.
	 */
	private String crmType;
	private String ticketPrice;
	private String ticketETime;
	private String shareId;
	/**
	 * Uses the accessor pair getUserId and setUserId, while bean.community.Topic names its user
	 * field uId.
	 */
	private String userId;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getArticleType() {
		return articleType;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<Enjoy> getEnjoyList() {
		return enjoyList;
	}

	public void setEnjoyList(List<Enjoy> enjoyList) {
		this.enjoyList = enjoyList;
	}

	public List<TopicDetailInfo> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<TopicDetailInfo> commentList) {
		this.commentList = commentList;
	}

	public List<Image> getImageList() {
		return imageList;
	}

	public void setImageList(List<Image> imageList) {
		this.imageList = imageList;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActSTime() {
		return actSTime;
	}

	public void setActSTime(String actSTime) {
		this.actSTime = actSTime;
	}

	public String getActETime() {
		return actETime;
	}

	public void setActETime(String actETime) {
		this.actETime = actETime;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getSkuPrice() {
		return skuPrice;
	}

	public void setSkuPrice(String skuPrice) {
		this.skuPrice = skuPrice;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getCrmType() {
		return crmType;
	}

	public void setCrmType(String crmType) {
		this.crmType = crmType;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public String getTicketETime() {
		return ticketETime;
	}

	public void setTicketETime(String ticketETime) {
		this.ticketETime = ticketETime;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
