package com.dorvalix.cloudcentral.ui.home.widget;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     * @param mHeadViewPager 首页导航点滚动view
     */
	public void setViewPager(ViewPager mHeadViewPager);

    /**
     * Bind the indicator to a ViewPager.
     * @param mLoopPagerAdapter 首页导航点滚动view
     */
	public void setViewPager(ViewPager mLoopPagerAdapter, int i);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen.
     *
     * @param page 首页导航点被选中变化
     */
	public void setCurrentItem(int page);

    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     *
     * @param listener 首页导航点滚动监听
     */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	/**
     * <p>Notify the indicator that the fragment list has changed.</p>
     */
	public void notifyDataSetChanged();
}
