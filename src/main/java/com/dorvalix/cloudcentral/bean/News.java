/*
 * Pairs a type with an extPara string; both are free text and start null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 推送消息附加内容实体类
 */
public class News {

	private String type;
	private String extPara;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtPara() {
		return extPara;
	}

	public void setExtPara(String extPara) {
		this.extPara = extPara;
	}
}
