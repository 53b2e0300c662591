/*
 * Middle level of the classification tree, holding its own id, name and image URL plus a list of
 * ClassificationItem3 children. Unlike ClassificationItem1, it has no status field.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 二级分类
 */
public class ClassificationItem2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imageUrl;
	private List<ClassificationItem3> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The list is returned as stored, so edits made through it change this node; null when unset.
	 */
	public List<ClassificationItem3> getList() {
		return list;
	}

	public void setList(List<ClassificationItem3> list) {
		this.list = list;
	}
}
