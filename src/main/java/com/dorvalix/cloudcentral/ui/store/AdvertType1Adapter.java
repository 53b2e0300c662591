/*
 * Fills the advert product grid. Each cell shows an image, a name, and either a points price or a
 * current price above a struck-through second price. Each image is sized so that two fit across
 * the screen. getView picks the price form from the isIntegralAdvert flag set at construction.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 广告商品GridView的Adapter
 * 
 */
public class AdvertType1Adapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
	private boolean isIntegralAdvert = false;
	public AdvertType1Adapter(Context mContext, ArrayList<ProductItem> list, boolean isIntegralAdvert) {
		this.mContext = mContext;
		// The constructor argument replaces the initial list, so the adapter shares the activity's
		// list; getCount reads it directly.
		mList = list;
		this.isIntegralAdvert = isIntegralAdvert;
		// Builds options in the constructor so they exist before the first getView.
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProductItem; the activity reads mList itself when a cell
		// is clicked.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adverttype1_item, null);
			mHolder.mImg = (ImageView) convertView.findViewById(R.id.recommendproduct_item_img);
			// 动态设置图片的参数
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mImg.getLayoutParams();
			// Height is half of the screen width minus 30dp; for example, on a 1080px-wide screen
			// where dip2px turns 30dp into 90px, the height is (1080 - 90) / 2 = 495px.
			linearParams.height = ((mContext.getResources().getDisplayMetrics().widthPixels) -DisplayUtil.dip2px(mContext, 30)) / 2;
			mHolder.mImg.setLayoutParams(linearParams);
			
			mHolder.mName = (TextView) convertView.findViewById(R.id.recommendproduct_item_name);
			mHolder.mPrice = (TextView) convertView.findViewById(R.id.recommendproduct_item_price);
			mHolder.mnPrice = (TextView) convertView.findViewById(R.id.recommendproduct_item_nprice);
			
		
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(mList.get(position).getImageUrl(), mHolder.mImg, options);
		mHolder.mName.setText(mList.get(position).getName());
		if(isIntegralAdvert){//积分广告商品
		// Points products show the integral value with the 云豆 suffix and hide the second price.
		mHolder.mPrice.setText(StringUtil.substringPrice(mList.get(position).getIntegral())+"云豆");
		mHolder.mnPrice.setVisibility(View.GONE);
		}else{//普通商品
			// Ordinary products show both prices prefixed with ¥, the second one struck through.
			mHolder.mPrice.setText("¥"+StringUtil.substringPrice(mList.get(position).getPrice()));
			mHolder.mnPrice.setText("¥"+StringUtil.substringPrice(mList.get(position).getnPrice()));
			// setFlags replaces the paint's existing flags with the strike-through flag alone.
			mHolder.mnPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	private class viewHolder {
		public ImageView mImg;
		public TextView mName;
		public TextView mPrice;
		public TextView mnPrice;
	}

	/**
	 * Shared by every cell and set once in the constructor.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Unlike the activity's options, these skip the memory cache and rely on the disc cache, with
	 * the same default_load9 placeholder for loading, failure and an empty URL.
	 */
	private void setDisplayImageOptions() {
		/* 加载图片 */
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false) // 是否緩存都內存中
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisc(true) // 是否緩存到sd卡上
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(0))// 是否图片加载好后渐入的动画时间
				.build();
	}
	
	
	
}
