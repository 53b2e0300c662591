/*
 * Wraps an ArrayList of strings in a Serializable object with a fixed version id; getList returns
 * that same list, so changes made through it persist in this object.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索历史（序列化后保存在 SharedPreferences 中）
 */
public class SearchHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> list;

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}
}
