/*
 * Holds one community topic: author, content, attached images, activity, sku and ticket details,
 * counters and flags, all as strings except imageList. It extends BaseResponse, so it can stand
 * alone as a reply with the inherited fields and also appear as an element of the
 * JoinedGroupDynamicResponse doc list, where those inherited fields simply ride along. Nothing
 * here derives or checks any value; every accessor stores or returns its own field unchanged.
 */
package com.dorvalix.cloudcentral.bean.community;

import java.util.List;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 社区话题实体类（也是话题详情接口）
 */
public class Topic extends BaseResponse {

	private String articleId;
	private String imageUrl;
	private String nickName;
	private String time;
	private String name;
	private String content;
	private String channel;
	/**
	 * Holds Image objects from this package, not bean.group.Image; getImageList returns the stored
	 * list itself, or null when never set.
	 */
	private List<Image> imageList;
	/**
	 * actName, actSTime and actETime are separate raw strings; no ordering between the two times
	 * is checked.
	 */
	private String actName;
	private String actSTime;
	private String actETime;
	private String skuName;
	private String skuPrice;
	private String ticketName;
	private String shareId;
	private String flag;
	/**
	 * praiseNum and comment are counts held as text; to raise one, parse "9" to 9, add 1 and store
	 * "10", since appending to the string would give "91".
	 */
	private String praiseNum;
	private String comment;
	/**
	 * yes and no are raw strings kept beside voteFlag; nothing here ties the three together or
	 * keeps them consistent.
	 */
	private String yes;
	private String no;
	private String voteFlag;
	/**
	 * getuId keeps the JavaBeans property name equal to uId; renaming it getUId would yield the
	 * property UId.
	 */
	private String uId;
	/**
	 * id and articleId are distinct fields, and setting one never changes the other.
	 */
	private String id;
	private String isTop;
	private String isReport;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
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

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getYes() {
		return yes;
	}

	public void setYes(String yes) {
		this.yes = yes;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getVoteFlag() {
		return voteFlag;
	}

	public void setVoteFlag(String voteFlag) {
		this.voteFlag = voteFlag;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsReport() {
		return isReport;
	}

	public void setIsReport(String isReport) {
		this.isReport = isReport;
	}
}
