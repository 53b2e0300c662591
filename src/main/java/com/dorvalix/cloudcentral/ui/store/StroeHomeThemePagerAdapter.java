/*
 * Pager adapter for the theme pavilion strip, which packs three ThemeListItem entries onto each
 * page. getCount rounds the item count up to whole pages. instantiateItem fills slot k of page p
 * from index p*3+k and hides slots past the end of the list. Tapping a visible slot opens
 * ThemePavilionTabsActivity with that theme's id and name.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ThemeListItem;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

/**
 * 主题馆adapter
 * 
 */
public class StroeHomeThemePagerAdapter extends PagerAdapter implements IconPagerAdapter{

	protected Context mContext;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Supplied by the caller and stored without a copy; getCount and the slot indexes follow its
	 * current size.
	 */
	private ArrayList<ThemeListItem> mThemeList = new ArrayList<ThemeListItem>();

	// 构造方法
	public StroeHomeThemePagerAdapter(Context context, ArrayList<ThemeListItem> mList) {
		this.mContext = context;
		mThemeList = mList;
		setDisplayImageOptions();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View pageView = LayoutInflater.from(mContext).inflate(R.layout.home_theme_item, null);
		ImageView Image1 = (ImageView) pageView.findViewById(R.id.iv_theme1);
		TextView  Text1 = (TextView) pageView.findViewById(R.id.tx_theme1);
		
		ImageView Image2 = (ImageView) pageView.findViewById(R.id.iv_theme2);
		TextView  Text2 = (TextView) pageView.findViewById(R.id.tx_theme2);
		
		ImageView Image3 = (ImageView) pageView.findViewById(R.id.iv_theme3);
		TextView  Text3 = (TextView) pageView.findViewById(R.id.tx_theme3);
		
		// The first slot needs no bounds check, because getCount never yields a page whose index
		// p*3 lies past the end of the list.
		imageLoader.displayImage(mThemeList.get(position*3+0).getImageUrl(), Image1, options);
		Text1.setText(mThemeList.get(position*3+0).getName());
		
		// The slot is shown only when index p*3+1 exists, i.e. p*3+2 <= size. With 7 themes, page
		// 2 gives 8 <= 7, which is false, so slots two and three are hidden and only theme 6
		// shows.
		if(position*3+1+1<=mThemeList.size()){
			imageLoader.displayImage(mThemeList.get(position*3+1).getImageUrl(), Image2, options);
			Text2.setText(mThemeList.get(position*3+1).getName());
		}else{
			Image2.setVisibility(View.GONE);
			Text2.setVisibility(View.GONE);
		}
		
		if(position*3+2+1<=mThemeList.size()){
			imageLoader.displayImage(mThemeList.get(position*3+2).getImageUrl(), Image3, options);
			Text3.setText(mThemeList.get(position*3+2).getName());
		}else{
			Image3.setVisibility(View.GONE);
			Text3.setVisibility(View.GONE);
		}
		
		// Each listener recomputes its index from position when tapped. Hidden slots are GONE, so
		// they receive no taps.
		Image1.setOnClickListener(new View.OnClickListener() {// 主题1
			
			@Override
			public void onClick(View v) {
				Intent themeIntent = new Intent(mContext, ThemePavilionTabsActivity.class);
				themeIntent.putExtra("themeId", mThemeList.get(position*3+0).getId());
				themeIntent.putExtra("themeName", mThemeList.get(position*3+0).getName());
				mContext.startActivity(themeIntent);
			}
		});
		Image2.setOnClickListener(new View.OnClickListener() {// 主题2
			
			@Override
			public void onClick(View v) {
				Intent themeIntent = new Intent(mContext, ThemePavilionTabsActivity.class);
				themeIntent.putExtra("themeId", mThemeList.get(position*3+1).getId());
				themeIntent.putExtra("themeName", mThemeList.get(position*3+1).getName());
				mContext.startActivity(themeIntent);
			}
		});
		Image3.setOnClickListener(new View.OnClickListener() {// 主题3
			
			@Override
			public void onClick(View v) {
				Intent themeIntent = new Intent(mContext, ThemePavilionTabsActivity.class);
				themeIntent.putExtra("themeId", mThemeList.get(position*3+2).getId());
				themeIntent.putExtra("themeName", mThemeList.get(position*3+2).getName());
				mContext.startActivity(themeIntent);
			}
		});
		
		container.addView(pageView, 0);
		// Width is the screen width minus 8dp as converted by DisplayUtil, and the height is a
		// third of that, so a 1056-pixel width gives 352.
		int ScrrenWidth =mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mContext, 8.0F);
		int bannerHeight = ScrrenWidth / 3;
		LinearLayout.LayoutParams bannerParam=new LinearLayout.LayoutParams(ScrrenWidth, bannerHeight);
		container.setLayoutParams(bannerParam);
		
		return pageView;
	}

	@Override
	public int getCount() {
		// Ceiling of size/3: 6 themes give 2 pages, 7 give 3, and an empty list gives 0.
		return mThemeList.size()%3 == 0 ? mThemeList.size()/3 : mThemeList.size()/3 +1;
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
		// Returns the page index itself for IconPagerAdapter.
		return index;
	}

	// 导入ImageLoader的相关配置文件参数
	void setDisplayImageOptions() {
		// Same options as the banner adapter: memory and disk cache, with default_load9 as the
		// placeholder for loading, failure and an empty url.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9)
				.showImageForEmptyUri(R.drawable.default_load9).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

}
