/*
 * A LinearLayout that inflates the storekill_item layout into itself and shows one remote image
 * and a price text. Images load through Universal Image Loader's shared instance with options,
 * which stay null until setDisplayImageOptions runs; until then the loader's configured default
 * options apply.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class RecommendView extends LinearLayout {
	private DisplayImageOptions options;
	private ImageView imageView;
	private TextView textView1;

	/**
	 * Only the AttributeSet constructor inflates the layout; a view built here has no image or
	 * text view, so the setters need the other constructor.
	 */
	public RecommendView(Context context) {
		super(context);
	}

	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.storekill_item, this);
		imageView = (ImageView) findViewById(R.id.storekill_item_img1);
		textView1 = (TextView) findViewById(R.id.storekill_item_now1);
	}

	public void setImageResource(String url) {
		// Loads asynchronously into imageView; the shared ImageLoader must be initialised with a
		// configuration before this is called.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	
	public void setPrice(String text) {
		textView1.setText(text);
	}

	/**
	 * default_load9 serves as the loading, failed and empty-URL image, and a fade-in of 0 ms shows
	 * the loaded image at once.
	 */
	void setDisplayImageOptions() {
		// 默认显示或正在加载显示的图片、空图片、确保要显示的图片在内存和磁盘上是有缓存的、设置一个漂亮的舒缓无刺激的显示
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();

	}

}
