/*
 * Extends view.CircleImgView with loadNetImg, which fetches an image URL into this view through
 * the ImageLoader singleton; only the XML-inflation constructor is provided.
 */
package com.dorvalix.cloudcentral.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圆形图片,可自己加载网络图片(门店 logo、圈子图标)。圆形裁剪来自 view.CircleImgView。
 */
public class CircleImgView extends com.dorvalix.cloudcentral.view.CircleImgView {

	public CircleImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 用 ImageLoader 的默认配置把 url 的图片显示到自己上 */
	public void loadNetImg(String url) {
		// No display options are passed, so what shows while loading or on failure depends on
		// ImageLoader's global configuration.
		ImageLoader.getInstance().displayImage(url, this);
	}
}
