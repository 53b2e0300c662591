/*
 * Splits a brand list into ViewPager pages of four. Each page inflates a four-image layout, loads
 * each brand's image through the shared Universal Image Loader instance using options built once
 * in the constructor, and hides image slots that fall past the end of the list. Tapping an image
 * opens BrandDetailsActivity with that brand's id and Chinese and English names. getCount rounds
 * the page count up so a partial last page still appears, and destroyItem removes the same view
 * that instantiateItem added.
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

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BrandItem;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

/**
 * 分页适配器
 */
@SuppressWarnings("deprecation")
public class RecommendBrandPagerAdapter extends PagerAdapter implements
        IconPagerAdapter {

    /**
     * Process-wide loader singleton; image requests from every page go through it.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built by setDisplayImageOptions in the constructor, so it is set before any page is
     * instantiated.
     */
    DisplayImageOptions options;

    protected Context mContext;
    private ArrayList<BrandItem> mBrandList = new ArrayList<BrandItem>();

    public RecommendBrandPagerAdapter(Context context,
            ArrayList<BrandItem> mList) {
        mContext = context;
        // Keeps the caller's list object itself, replacing the empty default, so later changes the
        // caller makes to that list are read here.
        mBrandList = mList;

        // 显示图片的配置
        setDisplayImageOptions();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // 创建每页视图
        final View pageView = LayoutInflater.from(mContext).inflate(
                R.layout.storehome_brand_item, null);
        final ImageView Image1 = (ImageView) pageView
                .findViewById(R.id.recommendbrand_img1);
        final ImageView Image2 = (ImageView) pageView
                .findViewById(R.id.recommendbrand_img2);
        final ImageView Image3 = (ImageView) pageView
                .findViewById(R.id.recommendbrand_img3);
        final ImageView Image4 = (ImageView) pageView
                .findViewById(R.id.recommendbrand_img4);
        
        // Page p shows brands 4p to 4p+3. The first slot is loaded with no check because getCount
        // only creates a page when at least one brand falls in it.
        imageLoader.displayImage(mBrandList.get(position * 4 + 0).getImageUrl(),
                Image1, options);
        // A slot is filled only when its index is below the list size. With 6 brands, page 1 holds
        // indices 4 and 5, so its third and fourth slots are hidden. INVISIBLE rather than GONE
        // keeps their space, so the remaining images stay in their positions.
        if (((position * 4 + 1) + 1) <= mBrandList.size()) {
            imageLoader.displayImage(mBrandList.get(position * 4 + 1)
                    .getImageUrl(), Image2, options);
        }else {
            Image2.setVisibility(View.INVISIBLE);
        }
        if (((position * 4 + 2) + 1) <= mBrandList.size()) {
            imageLoader.displayImage(mBrandList.get(position * 4 + 2)
                    .getImageUrl(), Image3, options);
        }else {
            Image3.setVisibility(View.INVISIBLE);
        }
        if (((position * 4 + 3) + 1) <= mBrandList.size()) {
            imageLoader.displayImage(mBrandList.get(position * 4 + 3)
                    .getImageUrl(), Image4, options);
        }else {
            Image4.setVisibility(View.INVISIBLE);
        }

        // Each listener recomputes its index from the captured position and reads the list at
        // click time, passing brand id, Chinese name and English name as extras.
        Image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrandDetailsActivity.class);
                intent.putExtra("brandid", mBrandList.get(position * 4 + 0)
                        .getBrandId());
                intent.putExtra("brandcn", mBrandList.get(position * 4 + 0)
                        .getCnName());
                intent.putExtra("branden", mBrandList.get(position * 4 + 0)
                        .getEnName());
                mContext.startActivity(intent);
            }
        });

        Image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrandDetailsActivity.class);
                intent.putExtra("brandid", mBrandList.get(position * 4 + 1)
                        .getBrandId());
                intent.putExtra("brandcn", mBrandList.get(position * 4 + 1)
                        .getCnName());
                intent.putExtra("branden", mBrandList.get(position * 4 + 1)
                        .getEnName());
                mContext.startActivity(intent);
            }
        });

        Image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrandDetailsActivity.class);
                intent.putExtra("brandid", mBrandList.get(position * 4 + 2)
                        .getBrandId());
                intent.putExtra("brandcn", mBrandList.get(position * 4 + 2)
                        .getCnName());
                intent.putExtra("branden", mBrandList.get(position * 4 + 2)
                        .getEnName());
                mContext.startActivity(intent);
            }
        });

        Image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrandDetailsActivity.class);
                intent.putExtra("brandid", mBrandList.get(position * 4 + 3)
                        .getBrandId());
                intent.putExtra("brandcn", mBrandList.get(position * 4 + 3)
                        .getCnName());
                intent.putExtra("branden", mBrandList.get(position * 4 + 3)
                        .getEnName());
                mContext.startActivity(intent);
            }
        });

        container.addView(pageView, 0);
        // Sizes the ViewPager container, not the page: width is the screen width minus 8dp, and
        // height is a fifth of that. If dip2px gives 24px on a 1080px screen, the pager becomes
        // 1056 by 211 (integer division).
        int width = mContext.getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dip2px(mContext, 8.0F);
        int height = width / 5;
        LinearLayout.LayoutParams imgRLP = new LinearLayout.LayoutParams(width,
                height);
        container.setLayoutParams(imgRLP);
        return pageView;
    }

    // 返回pagerview的个数
    @Override
    public int getCount() {
        // Ceiling of size/4. For example, 8 brands give 2 pages, 9 give 2 + 1 = 3, and an empty
        // list gives 0, so instantiateItem never runs for an empty list.
        int count = 0;
        if (mBrandList.size() % 4 == 0) {
            count = (int) (mBrandList.size() / 4);
        } else {
            count = (int) (mBrandList.size() / 4 + 1);
        }
        return count;
    }

    // 其中object参数是 instantiateItem（）函数中返回的值
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key object, so an identity comparison
        // matches a page to its key.
        return view == (View) object;
    }

    // 销毁具体位置上的View对象
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Returns the page index itself as the icon id rather than a drawable resource.
     */
    @Override
    public int getIconResId(int index) {
        return index;
    }
    
    /**
     * Caches images in memory and on disc and uses one placeholder for loading, failure and empty
     * URLs. It also honours EXIF orientation and fades in over 0 ms, so images appear at once.
     */
    void setDisplayImageOptions(){
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.defaultload_120x80)
                .showImageOnLoading(R.drawable.defaultload_120x80)
                .showImageForEmptyUri(R.drawable.defaultload_120x80)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(0))
                .build();
    }
}
