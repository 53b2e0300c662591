/*
 * Pages a list of Group entries three per page in a ViewPager, each page showing up to three
 * circle icons with their names. Tapping an icon shows its selection overlay, writes its list
 * index into ShareCircleActivity.isClickCirMap under "circleId", and calls notifyDataSetChanged on
 * ShareCircleActivity.shareCircleAdapter. That override, together with getItemPosition, makes the
 * pager rebuild its pages. instantiateItem then redraws each page's overlays from the stored
 * index, so only one icon across all pages stays marked. The pager container's height is
 * recomputed from the screen width every time a page is built.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.ui.home.ShareCircleActivity;
import com.dorvalix.cloudcentral.ui.home.widget.CircleImgView;
import com.dorvalix.cloudcentral.ui.home.widget.ShareCircleImgView;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class ShareCircleAdapter  extends PagerAdapter implements
		IconPagerAdapter {
	/**
	 * List index i lands on page i/3 in slot i%3.
	 */
	private ArrayList<Group> mList = new ArrayList<Group>();
	/**
	 * The number of pages still to report as POSITION_NONE after the last notifyDataSetChanged.
	 */
	private int mChildCount ;
	DisplayImageOptions  options;
	ImageLoader imageLoader = ImageLoader.getInstance();//声明一个universalimageloader对象
	protected Context mContext;
	
	public ShareCircleAdapter(Context context, ArrayList<Group> mList) {
		this.mContext = context;
		this.mList = mList;
		setDisplayImageOptions();

	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View pageView=LayoutInflater.from(mContext).inflate(R.layout.share_circle_item,null);
		CircleImgView img_circle1=(CircleImgView)pageView.findViewById(R.id.img_circle1);
		TextView tx_circle1=(TextView)pageView.findViewById(R.id.tx_circle1);
		CircleImgView img_circle2=(CircleImgView)pageView.findViewById(R.id.img_circle2);
		TextView tx_circle2=(TextView)pageView.findViewById(R.id.tx_circle2);
		CircleImgView img_circle3=(CircleImgView)pageView.findViewById(R.id.img_circle3);
		TextView tx_circle3=(TextView)pageView.findViewById(R.id.tx_circle3);
		final ShareCircleImgView img_circle_select1=(ShareCircleImgView)pageView.findViewById(R.id.img_circle_select1);
		final ShareCircleImgView img_circle_select2=(ShareCircleImgView)pageView.findViewById(R.id.img_circle_select2);
		final ShareCircleImgView img_circle_select3=(ShareCircleImgView)pageView.findViewById(R.id.img_circle_select3);
		
		// Slot 1 is always filled because getCount only creates pages whose first index lies
		// inside the list.
		img_circle1.loadNetImg(mList.get(position*3).getIcon());
		tx_circle1.setText(mList.get(position*3).getName());
		// The test checks that index position*3+1 exists. With 7 groups, page 2 shows index 6 in
		// slot 1 and hides slots 2 and 3, since 8 and 9 both exceed 7.
		if(position*3+1+1<=mList.size()){
			img_circle2.loadNetImg(mList.get(position*3+1).getIcon());
			tx_circle2.setText(mList.get(position*3+1).getName());
		}else{
			img_circle2.setVisibility(View.GONE);
			tx_circle2.setVisibility(View.GONE);
		}
		if(position*3+2+1<=mList.size()){
			img_circle3.loadNetImg(mList.get(position*3+2).getIcon());
			tx_circle3.setText(mList.get(position*3+2).getName());
		}else{
			img_circle3.setVisibility(View.GONE);
			tx_circle3.setVisibility(View.GONE);
		}		
		
		img_circle1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				img_circle_select1.setVisibility(View.VISIBLE);
				img_circle_select2.setVisibility(View.GONE);
				img_circle_select3.setVisibility(View.GONE);
				// Stores the global list index rather than the slot, so each page can tell whether
				// the selection belongs to it.
				ShareCircleActivity.isClickCirMap.put("circleId", position*3);
				// Goes through the static adapter reference so that the rebuild reaches every page
				// the pager holds, including neighbouring pages.
				ShareCircleActivity.shareCircleAdapter.notifyDataSetChanged();
			}
		});
		
		img_circle2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_circle_select1.setVisibility(View.GONE);
				img_circle_select2.setVisibility(View.VISIBLE);
				img_circle_select3.setVisibility(View.GONE);
				ShareCircleActivity.isClickCirMap.put("circleId", position*3+1);
				ShareCircleActivity.shareCircleAdapter.notifyDataSetChanged();
			}
		});
		img_circle3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_circle_select1.setVisibility(View.GONE);
				img_circle_select2.setVisibility(View.GONE);
				img_circle_select3.setVisibility(View.VISIBLE);
				ShareCircleActivity.isClickCirMap.put("circleId", position*3+2);
				ShareCircleActivity.shareCircleAdapter.notifyDataSetChanged();
			}
		});
		// With no stored selection all three overlays are hidden. Otherwise the stored index is
		// compared with this page's three indices, and at most one overlay is shown.
		if (ShareCircleActivity.isClickCirMap!=null&&ShareCircleActivity.isClickCirMap.get("circleId")!=null) {
			
		
		if (ShareCircleActivity.isClickCirMap.get("circleId")==position*3) {
			img_circle_select1.setVisibility(View.VISIBLE);
			img_circle_select2.setVisibility(View.GONE);
			img_circle_select3.setVisibility(View.GONE);
		}else if (ShareCircleActivity.isClickCirMap.get("circleId")==position*3+1) {
			img_circle_select1.setVisibility(View.GONE);
			img_circle_select2.setVisibility(View.VISIBLE);
			img_circle_select3.setVisibility(View.GONE);
		}else if (ShareCircleActivity.isClickCirMap.get("circleId")==position*3+2) {
			img_circle_select1.setVisibility(View.GONE);
			img_circle_select2.setVisibility(View.GONE);
			img_circle_select3.setVisibility(View.VISIBLE);
		}else {
			img_circle_select1.setVisibility(View.GONE);
			img_circle_select2.setVisibility(View.GONE);
			img_circle_select3.setVisibility(View.GONE);
		}
		}else {
			img_circle_select1.setVisibility(View.GONE);
			img_circle_select2.setVisibility(View.GONE);
			img_circle_select3.setVisibility(View.GONE);
		}
		
		// Inserted at child index 0 of the container.
		container.addView(pageView,0);
		// For example, if dip2px returns 360 for 120 and 108 for 36, a 1080-px-wide screen gives
		// 720, then 720/3+108 = 348 px of height. These params replace the container's own on
		// every page build.
		int marginWidth = mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mContext, 120);
		int marginHeight = marginWidth/3+ DisplayUtil.dip2px(mContext, 36);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, marginHeight);
		container.setLayoutParams(params);
		return pageView;
	}

	@Override
	public int getCount() {
		// Rounds up, so 6 groups give 2 pages, 7 give 3 and an empty list gives 0.
		if (mList.size()%3==0) {
			return mList.size()/3;
		}else {
			return mList.size()/3+1;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getIconResId(int index) {
		// Returns the index itself as the icon resource id.
		return index;
	}
	
	/**
	 * Images use default_load9 while loading, on failure and for an empty URI. They are cached in
	 * memory and on disk, follow EXIF orientation and appear without a fade.
	 */
	void setDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.default_load9)  
		.showImageOnLoading(R.drawable.default_load9)
		.showImageForEmptyUri(R.drawable.default_load9)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
	}
	
	@Override 
	public void notifyDataSetChanged() { 
	// Records how many pages must answer POSITION_NONE before the pager asks about them.
	mChildCount = getCount(); 
	super.notifyDataSetChanged(); 
	} 
	
	@Override 
	public int getItemPosition(Object object) { 
	// Each of the next mChildCount calls returns POSITION_NONE, so the pager destroys and
	// re-creates that many pages, and their overlays reflect the new selection. Later calls fall
	// back to the default, which keeps pages in place.
	if (mChildCount > 0) { 
	mChildCount--; 
	return POSITION_NONE; 
	} 

	return super.getItemPosition(object); 
	} 

}
