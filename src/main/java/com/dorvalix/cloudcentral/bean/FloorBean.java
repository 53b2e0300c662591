/*
 * Holds one floor entry as four text fields: num, name, desc and imageUrl. num is a String, so
 * ordering floors by it as text puts "10" before "2" unless it is parsed.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 楼层
 */
public class FloorBean {

	private String num;
	private String name;
	private String desc;
	private String imageUrl;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
