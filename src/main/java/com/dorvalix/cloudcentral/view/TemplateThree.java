/*
 * A LinearLayout composite that, when built from XML, inflates template_three into itself and
 * keeps its title text view and three image views so callers can set the title.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;

/**
 * 模板:一个标题,三张图片
 * 
 */
public class TemplateThree extends LinearLayout {
	private TextView title;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;

	/**
	 * Nothing is inflated here, so the fields stay null and setTitle would throw
	 * NullPointerException.
	 */
	public TemplateThree(Context context) {
		super(context);
	}
	
	public TemplateThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this is passed as the root, the inflated children are attached to this layout
		// and the returned view is this layout.
		View view = inflater.inflate(R.layout.template_three, this);
		title = (TextView) view
				.findViewById(R.id.template_three_title);
		imageView1 = (ImageView) view
				.findViewById(R.id.template_three_img1);
		imageView2 = (ImageView) view.findViewById(R.id.template_three_img2);
		imageView3 = (ImageView) view.findViewById(R.id.template_three_img3);
	}

	
	 /**
	  * It works only after the XML constructor has found template_three_title.
	  */
	 public void setTitle(String text) {
		 title.setText(text);
	 }
	
	public void setImageOne(String url) {
	}

	public void setImageTwo(String url) {
	}

	public void setImageThree(String url) {
	}
}
