/*
 * One named entry with own, value, seq and name, all Strings. Because seq is text, sorting entries
 * by it compares strings, so "10" comes before "9" unless a caller parses it first.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 会员等级详情
 */
public class RankDetail {

	private String own;
	private String value;
	private String seq;
	private String name;

	public String getOwn() {
		return own;
	}

	public void setOwn(String own) {
		this.own = own;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
