/*
 * Menu entry with a title, an int icon and a show flag; until the setters run, title is null, icon
 * is 0 and show is false.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 会员等级菜单项
 */
public class RankBean {

	private String title;
	/**
	 * Drawable resource id.
	 */
	private int icon;
	private boolean show;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
