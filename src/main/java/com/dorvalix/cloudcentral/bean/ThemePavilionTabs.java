/*
 * Names one tab and holds its list of ThemePavilionGoods; getList returns the stored list itself,
 * so edits made through it change this tab.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 主题馆分类实体类
 */
public class ThemePavilionTabs {

	private List<ThemePavilionGoods> list;
	private String name;

	public List<ThemePavilionGoods> getList() {
		return list;
	}

	public void setList(List<ThemePavilionGoods> list) {
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
