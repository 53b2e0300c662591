/*
 * Binds a caller-supplied list of SellerItem entries to food-court rows showing an image, a coupon
 * badge, the name, a star rating from the hot value, the location and the praise count. getView
 * reuses recycled rows through a tag-held Holder and loads each image through the ImageLoader
 * singleton, using options built in the constructor. Tapping a row opens FoodCourtDetailActivity
 * for that seller with request code 0, the code FoodCourtListActivity.onActivityResult handles.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.SellerItem;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 美食天地列表适配器
 *
 */
public class SellerAdapter extends BaseAdapter {
	
	private Context context;
	private List<SellerItem> mList;
	class Holder{
		  public LinearLayout all_layout;
		  public ImageView pic;
		  public ImageView type;
		  public TextView name;
		  public RatingBar rating;
		  public TextView add;
		  public TextView food_paise_count;
		}
	/**
	 * Built once in the constructor; getView passes it to every displayImage call.
	 */
	DisplayImageOptions options;	
	public SellerAdapter(Context context,List<SellerItem> list){
		this.context = context;
		mList = list;
		setDisplayImageOptions();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means a fresh row: inflate it and keep its child views in the tag, so
		// a reused row skips the lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.foodcourt_item, null);
			holder = new Holder();
			holder.pic = (ImageView) convertView.findViewById(R.id.foodcourt_item_image);
			holder.type = (ImageView) convertView.findViewById(R.id.foodcourt_item_type);
			holder.name = (TextView) convertView.findViewById(R.id.foodcourt_item_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.foodcourt_item_rating);
			holder.add = (TextView) convertView.findViewById(R.id.foodcourt_item_address);
			holder.food_paise_count=(TextView)convertView.findViewById(R.id.food_paise_count);
			holder.all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getImageUrl(), holder.pic, options);
		// An isCoupon of "1" shows the ticket badge and "0" hides it.
		if(mList.get(position).getIsCoupon().equals("1")){
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setImageResource(R.drawable.foodcourt_icon_ticket);
		}else if(mList.get(position).getIsCoupon().equals("0")){
			holder.type.setVisibility(View.GONE);
		}
		holder.name.setText(mList.get(position).getName());
		// hot drives the star rating and must parse as a float; an empty one shows no stars.
		String hot = mList.get(position).getHot();
		holder.rating.setRating(hot.equals("") ? 0 : Float.parseFloat(hot));
		// The location string goes through GeneralUtils.splitToMinute before display.
		holder.add.setText(GeneralUtils.splitToMinute(mList.get(position).getLocation()));	
		holder.food_paise_count.setText(mList.get(position).getPraiseNum());
		// A new listener is set on each bind, so a recycled row opens the seller now at this
		// position. It reads mList when tapped, not when bound.
		holder.all_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FoodCourtDetailActivity.class);
				// The seller goes in as the "selleritem" extra. context must be an Activity for
				// the cast to succeed.
				intent.putExtra("selleritem", mList.get(position));
				((Activity)context).startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}
	void setDisplayImageOptions(){
		// Loading, failure and an empty URL all show defaultload_120x80. Images are cached in
		// memory and on disk, EXIF orientation is applied, and the fade-in takes zero time.
		options= new DisplayImageOptions.Builder().
				cacheInMemory(true)
				.showImageOnFail(R.drawable.defaultload_120x80)
				.showImageOnLoading(R.drawable.defaultload_120x80)
				.showImageForEmptyUri(R.drawable.defaultload_120x80)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
	}

}
