/*
 * Holds one review: the reviewer name, star value, text and time as strings, plus the list of spec
 * name/value pairs for the item reviewed. star stays text, so drawing a rating from it needs
 * parsing.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评价
 */
public class EvaluationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String star;
	private String content;
	private String time;
	/**
	 * getSkuList returns this same list, not a copy, and returns null until setSkuList is called.
	 */
	private List<EvaluationSkuListItem> skuList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<EvaluationSkuListItem> getSkuList() {
		return skuList;
	}

	public void setSkuList(List<EvaluationSkuListItem> skuList) {
		this.skuList = skuList;
	}
}
