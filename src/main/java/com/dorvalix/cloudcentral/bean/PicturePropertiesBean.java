/*
 * Bundles a source path, a destination path and two float limits. The four-argument constructor
 * fills all of them at once; the no-argument one leaves both paths null and both limits at 0.0f,
 * so the setters must run before the values mean anything.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 图片压缩参数：原图路径、目标路径、最大宽高
 */
public class PicturePropertiesBean {

	private String srcPath;
	private String destPath;
	private float maxWidth;
	private float maxHeight;

	public PicturePropertiesBean() {
	}

	public PicturePropertiesBean(String srcPath, String destPath, float maxWidth, float maxHeight) {
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public float getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}
}
