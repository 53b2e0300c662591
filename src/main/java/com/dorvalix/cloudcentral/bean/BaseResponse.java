/*
 * Root of the response beans in this package: subclasses inherit retcode and retinfo with their
 * accessors, and every subclass is Serializable through it.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：retcode 返回码，retinfo 返回信息
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String retcode;

	private String retinfo;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetinfo() {
		return retinfo;
	}

	public void setRetinfo(String retinfo) {
		this.retinfo = retinfo;
	}
}
