/*
 * Reply of the init call, adding a text flag and publicKey, a string kept as received with no
 * parsing here.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 初始化接口
 */
public class InitResponse extends BaseResponse {

	private String flag;
	private String publicKey;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
