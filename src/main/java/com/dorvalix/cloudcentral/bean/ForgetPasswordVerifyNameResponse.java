/*
 * Reply for the user-name check step, adding a single text flag to BaseResponse.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 忘记密码 验证用户名
 */
public class ForgetPasswordVerifyNameResponse extends BaseResponse {

	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
