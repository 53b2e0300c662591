/*
 * Binds a list of products to a one-product-per-row list, reusing row views through a holder kept
 * in each row's tag. Each row loads its image asynchronously through the shared ImageLoader, using
 * options built once in the constructor. Depending on a flag fixed at construction, every row
 * shows either an integral exchange amount or a current price beside a struck-through old price.
 */
package com.dorvalix.cloudcentral.ui.store.adapter;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductItem> mList;
	private DisplayImageOptions options;
	private final String mUnit;
	/**
	 * Chooses the display mode for every row; it is assigned only in the constructor, so one
	 * adapter never mixes integral rows and price rows.
	 */
	private boolean isIntegralAdvert = false;

	public ProductAdapter(Context context, ArrayList<ProductItem> list,boolean isIntegralAdvert) {
		this.mContext = context;
		this.mList = list;
		this.isIntegralAdvert = isIntegralAdvert;
		// Prefix for both prices, read once here so getView does not look up the string resource
		// for every row.
		this.mUnit = this.mContext.getString(R.string.home_coupon_unit);
		setDisplayImageOptions();
	}
	
	/**
	 * 设置图片显示选项
	 */
	private void setDisplayImageOptions(){
		// Memory caching is off and disk caching is on, so images scrolled back into view are
		// decoded again from disk. One placeholder covers loading, failure and an empty URI, and
		// FadeInBitmapDisplayer(0) gives a zero-length fade.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(false)//设置加载的时候是否放入内存
		.showImageOnFail(R.drawable.default_load9)
		.showImageOnLoading(R.drawable.default_load9)
		.showImageForEmptyUri(R.drawable.default_load9)
		.cacheOnDisc(true)//是否将显示结果放入SD卡
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(0))//淡入显示效果
		.build();
	}
	

	@Override
	public int getCount() {
		// The list is held by reference, not copied, so the count is its size whenever the view
		// asks.
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Yields the boxed position rather than the ProductItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.advertproduct_item, null);
			mHolder.mImg = (ImageView) convertView
					.findViewById(R.id.advertproduct_item_img);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mImg
					.getLayoutParams();
			// Square image side = (screen width − 121 dp) / 2. Example: on a 1080 px screen where
			// 121 dp converts to 363 px, (1080 − 363) / 2 = 358 px, because integer division drops
			// the .5.
			linearParams.width = (mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil
					.dip2px(mContext, 121)) / 2;
			linearParams.height = linearParams.width;
			mHolder.mImg.setLayoutParams(linearParams);
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.advertproduct_item_name);
			mHolder.mPrice = (TextView) convertView
					.findViewById(R.id.advertproduct_item_price);
			mHolder.mOldPrice = (TextView) convertView
					.findViewById(R.id.advertproduct_item_nprice);
			mHolder.integralCount = (TextView) convertView
					.findViewById(R.id.integralCount);
			// Stores the holder in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		// Indexes mList directly, since getCount returns one row per entry.
		ProductItem item = (ProductItem) mList.get(position);
		// A null entry skips the image and name, so a recycled row keeps whatever it showed last.
		if(null!=item){
			ImageLoader.getInstance().displayImage(item.getImageUrl(), mHolder.mImg,options);
			mHolder.mName.setText(item.getName());
		}
		if(isIntegralAdvert){
			mHolder.mOldPrice.setVisibility(View.GONE);
			mHolder.mPrice.setVisibility(View.GONE);
			mHolder.integralCount.setVisibility(View.VISIBLE);
			// Strips a trailing ".00", so "150.00" becomes "兑换：150积分"; any other value, such as
			// "150.5", is shown unchanged.
			if (item.getIntegral() != null
							&& item.getIntegral().endsWith(".00")) {
						mHolder.integralCount.setText("兑换："
								+ item.getIntegral().substring(0,
										item.getIntegral().length() - 3) + "积分");
					} else {
						mHolder.integralCount.setText("兑换："
								+ item.getIntegral() + "积分");
					}
		}else{
			mHolder.mOldPrice.setVisibility(View.VISIBLE);
			mHolder.mPrice.setVisibility(View.VISIBLE);
			mHolder.integralCount.setVisibility(View.GONE);
			mHolder.mPrice.setText(mUnit+item.getPrice());
			mHolder.mOldPrice.setText(mUnit + item.getnPrice());
			// setFlags replaces the paint's whole flag set with the strike-through flag alone.
			mHolder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 为TextView中的文字加横线
		}
		return convertView;
	}

	/**
	 * Caches the five child views of one row so they are looked up only when the row is inflated.
	 */
	private class viewHolder {
		public ImageView mImg;
		public TextView mName;
		public TextView mPrice;
		public TextView mOldPrice;
		public TextView integralCount;
	}
}
