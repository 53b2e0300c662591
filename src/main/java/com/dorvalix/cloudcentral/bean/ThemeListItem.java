/*
 * Holds an imageUrl, a name and an id for one theme entry; all are plain strings that start as
 * null and pass through the accessors unchanged.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 主题实体类
 */
public class ThemeListItem {

	private String imageUrl;
	private String name;
	private String id;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
