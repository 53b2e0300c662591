/*
 * Adapts a flat product list to a ListView whose rows each show two products side by side.
 * getCount reports half the list rounded up, and getView maps row n to products 2n and 2n+1,
 * filling a left and a right cell through a recycled ViewHolder. The constructor flag chooses
 * between showing integral amounts and showing a current price plus a struck-through old price.
 * Each cell click opens ProductDetailsNewActivity with a matching "type" and the product's sku id.
 * Images load through the shared ImageLoader with options built once in the constructor.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ProductGridItemAdapter extends BaseAdapter {
	private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
	private Context mContext;
	private DisplayImageOptions options;
	private boolean isIntegralAdvert = false;
	public ProductGridItemAdapter(Context context,
			ArrayList<ProductItem> list,boolean intetype) {
		mContext = context;
		mList = list;
		isIntegralAdvert = intetype;
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// Rows hold two products, so an odd count needs one extra row; e.g. 5 products give 5/2 +
		// 5%2 = 3 rows. A null list yields 0.
		return (mList!=null)?mList.size()/2+mList.size()%2:0;
	}

	@Override
	public Object getItem(int position) {
		return (mList!=null)?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.productgrid_item, null);
			
			mHolder.goodImg1 = (ImageView) convertView.findViewById(R.id.productgrid_item_img1);
			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) mHolder.goodImg1.getLayoutParams();
	        // Each image height is half of the screen width left after subtracting 30 dp. For
	        // example, if 30 dp is 90 px on a 1080 px wide screen, the height is (1080 - 90) / 2 =
	        // 495 px.
	        Params.height = (mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mContext, 30)) / 2;
			mHolder.goodImg1.setLayoutParams(Params);
			
			mHolder.name1 = (TextView) convertView.findViewById(R.id.productgrid_item_name1);
			
			mHolder.priceLayout1 = (RelativeLayout)convertView.findViewById(R.id.productgrid_item_layout1);
			mHolder.price1 = (TextView)convertView.findViewById(R.id.productgrid_item_price1);
			mHolder.oldprice1 = (TextView)convertView.findViewById(R.id.productgrid_item_oldprice1);
			mHolder.integral1 = (TextView) convertView.findViewById(R.id.productgrid_item_integral1);
			
			mHolder.goodImg2 = (ImageView) convertView.findViewById(R.id.productgrid_item_img2);
			// Both images share one LayoutParams object, so they always get the same height.
			mHolder.goodImg2.setLayoutParams(Params);
			
			mHolder.name2 = (TextView) convertView.findViewById(R.id.productgrid_item_name2);
			
			mHolder.priceLayout2 = (RelativeLayout)convertView.findViewById(R.id.productgrid_item_layout2);
			mHolder.price2 = (TextView)convertView.findViewById(R.id.productgrid_item_price2);
			mHolder.oldprice2 = (TextView)convertView.findViewById(R.id.productgrid_item_oldprice2);
			mHolder.integral2 = (TextView) convertView.findViewById(R.id.productgrid_item_integral2);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// each row shows two products
		int postion = position * 2;
		
		View lineView1 = convertView.findViewById(R.id.productgrid_item_linearlayout1);
		if(postion < mList.size()){	
			final ProductItem item1 = mList.get(postion);
			if(item1 != null){				
					ImageLoader.getInstance().displayImage(item1.getImageUrl(), mHolder.goodImg1,options);
					mHolder.name1.setText(item1.getName());
					// In integral mode the getIntegral amount is shown with the "云豆" suffix and
					// the price block is hidden; otherwise the reverse. Both branches set
					// visibility, so a recycled row doesn't keep the other mode's layout.
					if(isIntegralAdvert){
						mHolder.integral1.setVisibility(View.VISIBLE);
						mHolder.integral1.setText(StringUtil.substringPrice(item1.getIntegral())+"云豆");
						mHolder.priceLayout1.setVisibility(View.GONE);
					}else{
						mHolder.integral1.setVisibility(View.GONE);
						mHolder.priceLayout1.setVisibility(View.VISIBLE);
						mHolder.price1.setText("¥"+StringUtil.substringPrice(item1.getPrice()));
						mHolder.oldprice1.setText("¥"+StringUtil.substringPrice(item1.getnPrice()));
						mHolder.oldprice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}	
					
					// The listener is set on every bind, so a recycled row opens the product it
					// now shows rather than the one it was first built for.
					lineView1.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ProductDetailsNewActivity.class);
							if(isIntegralAdvert){
								intent.putExtra("type", "1");
							}else{
								intent.putExtra("type", "0");
							}
							intent.putExtra("skuid", item1.getSkuId());
							mContext.startActivity(intent);
						}	
				});	
			}

		}
		
		
		postion++;
		
		View lineView2 = convertView.findViewById(R.id.productgrid_item_linearlayout2);
		// The right cell is made visible again here because a recycled row may have been hidden
		// below.
		if(postion < mList.size()){
			lineView2.setVisibility(View.VISIBLE);
			final ProductItem item2 = mList.get(postion);
			if(item2 != null){	
					ImageLoader.getInstance().displayImage(item2.getImageUrl(), mHolder.goodImg2,options);
					mHolder.name2.setText(item2.getName());
					if(isIntegralAdvert){
						mHolder.integral2.setVisibility(View.VISIBLE);
						mHolder.integral2.setText(StringUtil.substringPrice(item2.getIntegral())+"云豆");
						mHolder.priceLayout2.setVisibility(View.GONE);
					}else{
						mHolder.integral2.setVisibility(View.GONE);
						mHolder.priceLayout2.setVisibility(View.VISIBLE);
						mHolder.price2.setText("¥"+StringUtil.substringPrice(item2.getPrice()));
						mHolder.oldprice2.setText("¥"+StringUtil.substringPrice(item2.getnPrice()));
						mHolder.oldprice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					
					lineView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ProductDetailsNewActivity.class);
						if(isIntegralAdvert){
							intent.putExtra("type", "1");
						}else{
							intent.putExtra("type", "0");
						}
						intent.putExtra("skuid", item2.getSkuId());
						mContext.startActivity(intent);
					}
				});
			}
		}else{
			// On an odd-sized list the last row has no right product. INVISIBLE rather than GONE
			// keeps its space, so the left cell stays half width.
			lineView2.setVisibility(View.INVISIBLE);
		}
		
		
		
		
		return convertView;
	}

	class ViewHolder {
		ImageView goodImg1,goodImg2;
		TextView integral1,name1,price1,oldprice1,integral2,name2,price2,oldprice2;
		RelativeLayout priceLayout1,priceLayout2;
	}

	/**
	 * Caches on disk only, with no memory cache. The same placeholder covers loading, failure and
	 * empty URIs, and the fade-in has zero duration.
	 */
	private void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();

	}

}
