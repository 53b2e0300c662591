/*
 * Adds urlAddress, version, content and isUpdate to the BaseResponse fields, storing each value as
 * given.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 版本更新接口
 */
public class UpdateVersionResponse extends BaseResponse {

	private String urlAddress;
	private String version;
	private String content;
	/**
	 * A primitive int, so an unset value reads as 0 rather than null and cannot be told apart from
	 * an explicit 0.
	 */
	private int isUpdate;

	public String getUrlAddress() {
		return urlAddress;
	}

	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
}
