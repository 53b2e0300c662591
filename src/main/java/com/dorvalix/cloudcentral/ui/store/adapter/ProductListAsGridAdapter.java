/*
 * Lays out products two to a row, so row r shows list entries 2r and 2r+1. A single LayoutParams
 * built in the constructor sizes every product image as the same square. One shared click listener
 * reads the SKU id stored in a tapped cell's tag and opens the product details screen. Rows are
 * recycled through a holder in their tag, and the right cell is hidden when the list has odd
 * length and the last row has one product.
 */
package com.dorvalix.cloudcentral.ui.store.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ProductListAsGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProductItem> mList;
	/**
	 * One instance is assigned to both images of every row, so a change to it resizes all of them.
	 */
	private final LinearLayout.LayoutParams mLinearParams;
	private DisplayImageOptions options;
	private final String mUnit;

	public ProductListAsGridAdapter(Context context, ArrayList<ProductItem> list) {
		this.mContext = context;
		this.mList = list;
		this.mUnit = this.mContext.getString(R.string.home_coupon_unit);
		this.mLinearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Side = (screen width − 56 dp) / 2. Example: on 1080 px where 56 dp converts to 168 px,
		// (1080 − 168) / 2 = 456 px square.
		this.mLinearParams.width = (mContext.getResources()
				.getDisplayMetrics().widthPixels - DisplayUtil.dip2px(
				mContext, 56)) / 2;
		mLinearParams.height = mLinearParams.width;
		setDisplayImageOptions();//显示图片设置
	}
	
	/**
	 * 设置图片显示选项
	 */
	private void setDisplayImageOptions(){
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(false)//设置加载的时候是否放入内存
		.showImageOnFail(R.drawable.default_load)
		.showImageOnLoading(R.drawable.default_load)
		.showImageForEmptyUri(R.drawable.default_load)
		.cacheOnDisc(true)//是否将显示结果放入SD卡
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(0))//淡入显示效果
		.build();
	}

	@Override
	public int getCount() {
		int size = mList.size();
		// Rounds up to whole rows: 5 products give 2 + 1 = 3 rows, 4 give 2, and 0 gives 0.
		return (size / 2) + (size % 2);
	}

	@Override
	public Object getItem(int position) {
		// Indexes products, not rows: getItem(1) is the second product, which getView shows in the
		// right cell of row 0.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.advert1_listasgrid_item, null);
			mHolder.mImg1 = (ImageView) convertView
					.findViewById(R.id.product_item1_img);
			mHolder.mName1 = (TextView) convertView
					.findViewById(R.id.product_item1_name);
			mHolder.mPrice1 = (TextView) convertView
					.findViewById(R.id.product_item1_price);
			mHolder.mOldPrice1 = (TextView) convertView
					.findViewById(R.id.product_item1_nprice);
			mHolder.mImg2 = (ImageView) convertView
					.findViewById(R.id.product_item2_img);
			mHolder.mName2 = (TextView) convertView
					.findViewById(R.id.product_item2_name);
			mHolder.mPrice2 = (TextView) convertView
					.findViewById(R.id.product_item2_price);
			mHolder.mOldPrice2 = (TextView) convertView
					.findViewById(R.id.product_item2_nprice);
			// Both images share mLinearParams, so they always keep the same size.
			mHolder.mImg1.setLayoutParams(mLinearParams);
			mHolder.mImg2.setLayoutParams(mLinearParams);
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		// 每行显示两个商品
		int index = position * 2;
		// The left cell of row r shows product 2r; for example, row 2 starts at entry 4.
		View linear = convertView
				.findViewById(R.id.product_item1);
		// getCount rounds up, so the left index of every row is in range whenever the list has not
		// shrunk since the last count.
		if (index < mList.size()) {
			ProductItem item = mList.get(index);
			if(null!=item){
				ImageLoader.getInstance().displayImage(item.getImageUrl(), mHolder.mImg1, options);
				mHolder.mName1.setText(item.getName());
				mHolder.mPrice1.setText(mUnit + item.getPrice());
				mHolder.mOldPrice1.setText(mUnit + item.getnPrice());
				mHolder.mOldPrice1.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);// 为TextView中的文字加横线
				// The SKU id goes on the cell container's tag, not the row's holder tag; the click
				// listener reads it from there.
				linear.setTag(item.getSkuId());
				linear.setOnClickListener(click);
			}
		}
		linear = convertView.findViewById(R.id.product_item2);
		// The right cell shows entry 2r+1. With 5 products, row 2 gets index 5, which is not below
		// 5, so that cell is hidden.
		index = index + 1;
		if (index < mList.size()) {
			ProductItem item = mList.get(index);
			if(null!=item){
				ImageLoader.getInstance().displayImage(item.getImageUrl(), mHolder.mImg2, options);
				mHolder.mName2.setText(item.getName());
				mHolder.mPrice2.setText(mUnit + item.getPrice());
				mHolder.mOldPrice2.setText(mUnit + item.getnPrice());
				mHolder.mOldPrice2.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);// 为TextView中的文字加横线
	
				linear.setTag(item.getSkuId());
				linear.setOnClickListener(click);
				// Made visible explicitly because a recycled row may have been hidden while it
				// served as the last odd row.
				linear.setVisibility(View.VISIBLE);
			}
		} else {
			// INVISIBLE, unlike GONE, keeps the cell's layout space.
			linear.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Shared by every cell. A tap on a cell without a SKU tag shows a toast and opens nothing.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String skuid = (String) v.getTag();
			if (skuid == null) {
				ToastUtil.makeText(mContext, "error:no tag data!",false);
				return;
			}
			// Opens the details screen with "type" as the string "0" and the tapped SKU id.
			Intent intent = new Intent(mContext, ProductDetailsNewActivity.class);
			intent.putExtra("type", String.valueOf(0));
			intent.putExtra("skuid", skuid);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Holds the image, name, price and old-price views for both cells of one row.
	 */
	private class viewHolder {
		public ImageView mImg1, mImg2;
		public TextView mName1, mPrice1, mOldPrice1, mName2, mPrice2,
				mOldPrice2;
	}
}
