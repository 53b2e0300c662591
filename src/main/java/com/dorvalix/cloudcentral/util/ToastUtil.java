/*
 * Shows a short custom toast with a success or error icon, but only when the given context's class
 * name equals CCApplication.currentActivity. One Toast and its text and icon views are kept in
 * static fields and reused, so the context of the first call inflates the layout that later calls
 * reuse. showError sends a fixed failure message through the same path as an error.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;

/**
 * Toast 工具类
 * 
 */
public final class ToastUtil {
	private static Toast result; 
	private static TextView textView;
	private static ImageView imageTitle;
	
	
	// 仅当 context 为当前 Activity 时显示
	public static void makeText(Context context, CharSequence text, boolean isTrue) {
		// currentActivity is the receiver of equals, so it must be non-null here or this throws; a
		// context from any other class shows nothing.
		if(CCApplication.currentActivity.equals(context.getClass().getName())){
			// All three statics are rebuilt together if any one is missing, so the cached text and
			// icon always belong to the cached Toast's view.
			if (result == null || textView == null || imageTitle == null) {
				result = new Toast(context);
				View view = LayoutInflater.from(context).inflate(R.layout.new_toast, null);
				textView = (TextView) view.findViewById(R.id.content);
				imageTitle = (ImageView) view.findViewById(R.id.image_title);
				result.setView(view);
				result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				result.setDuration(Toast.LENGTH_SHORT);
			}
			
			// The icon is reset on every call, because the reused view keeps whatever icon the
			// previous call set.
			if(isTrue){
				imageTitle.setBackgroundResource(R.drawable.prompt_box_success);
			}else{
				imageTitle.setBackgroundResource(R.drawable.prompt_box_error);
			}
			textView.setText(text);
			result.show();
		}
	}
	
	
	public static void showError(Context ctx) {
		makeText(ctx, "请求失败，请稍后再试", false);
	}
	
}
