/*
 * Wraps a PopupWindow around a layout inflated from a resource id, passing show, size and
 * background calls straight through. The window is not focusable but is touchable and closes on
 * outside touches. One internal dismiss hook forwards every dismissal, however it is triggered, to
 * the DismissListener if one is set. dismiss(int) closes the window after a delay through a
 * Handler.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class IntegralPopWindow {
	 private View mContentView;  
     private PopupWindow mWindow;  
     private DismissListener listener;
       
       
     /**
      * width and height go to PopupWindow unchanged, so they are pixel sizes or LayoutParams
      * constants such as WRAP_CONTENT.
      */
     public IntegralPopWindow(int contentViewId, Context context, int width, int height, boolean isNeedBackgroundDrawable) {  
        mContentView = LayoutInflater.from(context).inflate(contentViewId, null);  
        mWindow = new PopupWindow(mContentView, width, height);  
        // An empty drawable gives the window a background, which older PopupWindow versions need
        // before outside touches dismiss it.
        if(isNeedBackgroundDrawable){
	        BitmapDrawable dw = new BitmapDrawable();  
	        mWindow.setBackgroundDrawable(dw);  
        }
        mWindow.setFocusable(false);  
        //设置其他 popwindow支持的特性  
        mWindow.setTouchable(true);  
        mWindow.setOutsideTouchable(true);  
        
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// listener is read when the window closes, so it can be set before or after
				// showing; with none set, dismissal does nothing extra.
				if(listener != null){
					listener.Dismiss();
				}
			}
		});
         
     }  
       
     public void setAnimationStyle(int animationStyleId) {  
        mWindow.setAnimationStyle(animationStyleId);  
     }  
       
     public void showAtLocation(View parent, int gravity, int x, int y) {  
        mWindow.showAtLocation(parent, gravity, x, y);  
     }  
       
     public void showAsDropDown(View parent, int xoff, int yoff) {  
        mWindow.showAsDropDown(parent, xoff, yoff);  
     }  
       
     public void dismiss() {  
        // Calling this on a hidden window does nothing.
        if (mWindow.isShowing()) {  
               mWindow.dismiss();  
        }  
     }  
       
     public boolean isShowing() {  
        return mWindow.isShowing();  
     }  
       
     public void setBackground(Drawable background) {  
        mWindow.setBackgroundDrawable(background);  
     }  
       
     public View getContentView() {  
        return mWindow.getContentView();  
     }  
       
     /** 
     * 设置popwindow外是否可以点击，如果允许点击就关闭 
     * 
     * @param touchable 
     */  
     public void setOutsideTouchable(boolean touchable) {  
        mWindow.setOutsideTouchable(touchable);  
     }  
       
     /** 
     * 设置 popwindow的宽 
     * @param x 
     */  
     public void setWidth(int x) {  
        mWindow.setWidth(x);
     }  
       
     public void setHeight(int y) {  
        mWindow.setHeight(y);  
     }  
     
     public void setOnDismissListener(DismissListener listener){
     	this.listener=listener;
     }
     
     
     public interface DismissListener{
     public void Dismiss();
     }  
       
     /**
      * Searches the inflated layout directly, so it works before the window is shown.
      */
     public View findViewById(int id) {  
        return mContentView.findViewById(id);  
     }
     
     /**
      * time is in milliseconds; the close is only scheduled if the window is showing now, and new
      * Handler() binds to the calling thread's Looper, so the caller must be on a Looper thread
      * such as the main thread.
      */
     public void dismiss(int time){
			if(mWindow.isShowing()){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Any exception from the delayed dismiss is ignored.
						try {
							mWindow.dismiss();
						} catch (Exception e) {
						}
					}
				}, time);
			}
		}
       
}
