/*
 * An ImageView that sets its own size from the screen width and ignores its layout size when the
 * mode is known. The constructor reads three integers from the secondKillView styleable, and
 * onMeasure uses only the third one to pick one of eight fixed width and height ratios.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.util.DisplayUtil;

public class SecondKillImageView extends ImageView{
	private int standardWidth, standardHeight,otherWidth;
	private Context context;
	public SecondKillImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.secondKillView);
		standardHeight = typedArray.getInt(0, 0);
		standardWidth = typedArray.getInt(1, 0);
		otherWidth = typedArray.getInteger(2, 0);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, so a mode outside 1 to 8 keeps its result; each branch
		// below overwrites it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int displaywidth = this.getResources().getDisplayMetrics().widthPixels;
		if (otherWidth == 1) {
			// Mode 1 takes the screen width minus twice dip2px(20) and uses a 7:3 ratio; if dip2px
			// returns 60 on a 1080px screen, width = 960 and height = 960*3/7 = 411.
			int width = displaywidth - DisplayUtil.dip2px(context, 20) * 2;
			int height = width * 3 / 7;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 2) {
			int tt = DisplayUtil.dip2px(context, 20) * 2
					+ DisplayUtil.dip2px(context, 20);
			// Mode 2 takes away three dip2px(20) amounts, keeps two sevenths of the rest and uses
			// a 162:108 ratio; with 60 per amount on 1080px, (1080-180)*2/7 = 257 and height
			// 257*108/162 = 171.
			int width = (displaywidth - tt) * 2 / 7;
			int height = width * 108 / 162;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 3) {
			// Modes 3 to 8 use the full screen width and differ only in their height ratio;
			// integer division truncates, so mode 3 at 480px gives a height of 460.
			int width = displaywidth;
			int height = width * 460 / 480;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 4) {
			int width = displaywidth;
			int height = width * 3 / 7;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 5) {
			int width = displaywidth;
			int height = width * 294 / 480;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 6) {
			int width = displaywidth;
			int height = width * 5 / 8;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 7) {
			int width = displaywidth;
			int height = width * 11 / 27;
			setMeasuredDimension(width, height);
		} else if (otherWidth == 8) {
			int width = displaywidth;
			int height = width * 314 / 640;
			setMeasuredDimension(width, height);
		}
	}

}
