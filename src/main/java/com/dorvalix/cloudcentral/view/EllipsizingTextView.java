/*
 * Truncates multi-line text to maxLines with a trailing ellipsis while keeping the full text. Text
 * changes, setMaxLines and width changes only mark the result stale. onDraw then runs resetText,
 * which rebuilds the shortened text with StaticLayout at the current width. It writes the result
 * with mProgrammaticChange set, so onTextChanged keeps the saved full text.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文字超过 maxLines 时,在最后一行末尾截断并加上省略号。
 * 保存完整文字,绘制前按当前宽度重新截断。
 */
public class EllipsizingTextView extends TextView {
	private static final String ELLIPSIS = "…";

	private String mFullText = "";
	private boolean mIsStale;
	/**
	 * Set only while resetText writes the shortened text, so onTextChanged doesn't replace
	 * mFullText with it.
	 */
	private boolean mProgrammaticChange;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFullText = getText().toString();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!mProgrammaticChange) {
			mFullText = text == null ? "" : text.toString();
			mIsStale = true;
		}
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		mIsStale = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only width changes affect line breaking; height changes are ignored.
		if (w != oldw) {
			mIsStale = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsStale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		// Before layout the width is not positive, so this returns with the text still stale, and
		// the next draw tries again.
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0) {
			return;
		}
		int maxLines = getMaxLines();
		String workingText = mFullText;
		// TextView reports Integer.MAX_VALUE when no line limit is set, in which case the full
		// text is used.
		if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
			Layout layout = createWorkingLayout(workingText, width);
			if (layout.getLineCount() > maxLines) {
				workingText = mFullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				while (workingText.length() > 0
						&& createWorkingLayout(workingText + ELLIPSIS, width).getLineCount() > maxLines) {
					workingText = workingText.substring(0, workingText.length() - 1);
				}
				workingText = workingText + ELLIPSIS;
			}
		}
		// Skipping an identical setText avoids a needless relayout and redraw.
		if (!workingText.equals(getText().toString())) {
			mProgrammaticChange = true;
			try {
				setText(workingText);
			} finally {
				mProgrammaticChange = false;
			}
		}
		mIsStale = false;
	}

	@SuppressWarnings("deprecation")
	private Layout createWorkingLayout(String text, int width) {
		// Uses the view's paint, line spacing and width, so the line counts here match what is
		// drawn.
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}
