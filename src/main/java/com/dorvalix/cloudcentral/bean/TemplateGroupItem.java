/*
 * Serializable holder for one template group: a type string, a title and a list of
 * TemplateChildItem entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告模板组实体类
 * 
 */
public class TemplateGroupItem implements Serializable {
	private static final long serialVersionUID = -4534454488109635594L;
	private String templetType;
	private String templetTitle;
	/**
	 * Starts as an empty list, so getAdTemplet returns a non-null list until setAdTemplet replaces
	 * it, possibly with null.
	 */
	private ArrayList<TemplateChildItem> adTemplet = new ArrayList<TemplateChildItem>();

	public String getTempletType() {
		return templetType;
	}

	public void setTempletType(String templetType) {
		this.templetType = templetType;
	}

	public String getTempletTitle() {
		return templetTitle;
	}

	public void setTempletTitle(String templetTitle) {
		this.templetTitle = templetTitle;
	}

	public ArrayList<TemplateChildItem> getAdTemplet() {
		return adTemplet;
	}

	public void setAdTemplet(ArrayList<TemplateChildItem> adTemplet) {
		this.adTemplet = adTemplet;
	}

}
