/*
 * Describes one item by code, name, brand, num, format, color, price and dNum, all Strings, and is
 * Serializable so instances can travel as serialized objects. OutletDetailTable extends it, so any
 * field added here also appears in that subclass.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 获取用户参加兑换商品接口子实体类
 */
public class OutletDetail implements java.io.Serializable {

	/**
	 * A fixed version id keeps previously serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String brand;
	private String num;
	private String format;
	private String color;
	private String price;
	private String dNum;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getdNum() {
		return dNum;
	}

	public void setdNum(String dNum) {
		this.dNum = dNum;
	}
}
