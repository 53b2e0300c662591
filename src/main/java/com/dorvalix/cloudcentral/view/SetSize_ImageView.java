/*
 * An ImageView that always fills the screen width and scales its height to keep the ratio of two
 * dimension attributes. The constructor reads the width (index 1) and the height (index 0) from
 * the SetSizeImageView styleable through the setters, and onMeasure divides by the stored width.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;

public class SetSize_ImageView extends ImageView {
	/** 图片的宽度 */
	private int mWidth;
	/** 图片的高度 */
	private int mHeight;
	/** 图片的宽度的参考值 */
	private static final int WIDTH = ViewGroup.LayoutParams.WRAP_CONTENT;
	/** 图片的高度的参考值 */
	private static final int HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

	public SetSize_ImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SetSizeImageView);
		// 从自定义控件的属性值中取图片宽度
		int width = typedArray.getDimensionPixelSize(1, WIDTH);
		setWidth(width);
		// 从自定义控件的属性值中取图片高度
		int height = typedArray.getDimensionPixelSize(0, HEIGHT);
		setHeight(height);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 以屏幕宽度为准,按比例计算高度
		int listWidth = this.getResources().getDisplayMetrics().widthPixels;
		// Height keeps the mHeight:mWidth ratio; attributes of 200 by 100 on a 1080px screen give
		// 1080*100/200 = 540, and a width of zero makes this division throw ArithmeticException.
		int height = mHeight * listWidth / mWidth;
		setMeasuredDimension(listWidth, height);
	}

	/**
	 * The setters only invalidate and do not request a layout, so onMeasure sees a new value at
	 * the next measure pass.
	 */
	public void setWidth(int width) {
		if (mWidth != width) {
			mWidth = width;
			this.invalidate();
		}
	}

	public void setHeight(int height) {
		if (mHeight != height) {
			mHeight = height;
			this.invalidate();
		}
	}

}
