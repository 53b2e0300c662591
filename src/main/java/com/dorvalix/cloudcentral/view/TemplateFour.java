/*
 * A LinearLayout composite that, when built from XML, inflates template_four into itself and keeps
 * its title text view and four image views. Callers set the title text through setTitle.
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

public class TemplateFour extends LinearLayout {
	private TextView title;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;

	/**
	 * Nothing is inflated here and every field stays null, so setTitle after this constructor
	 * throws NullPointerException.
	 */
	public TemplateFour(Context context) {
		super(context);
	}
	
	public TemplateFour(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout to this view and returns this view, so
		// findViewById searches the new children.
		View view = inflater.inflate(R.layout.template_four, this);
		title = (TextView) view
				.findViewById(R.id.template_four_title);
		imageView1 = (ImageView) view
				.findViewById(R.id.template_four_img1);
		imageView2 = (ImageView) view.findViewById(R.id.template_four_img2);
		imageView3 = (ImageView) view.findViewById(R.id.template_four_img3);
		imageView4 = (ImageView) view.findViewById(R.id.template_four_img4);
	}

	public void setTitle(String text) {
		 // title is set only by the XML constructor and must have been found in template_four.
		 title.setText(text);
	 }
	
	public void setImageOne(String url) {
	}

	public void setImageTwo(String url) {
	}

	public void setImageThree(String url) {
	}

	public void setImageFour(String url) {
	}
}
