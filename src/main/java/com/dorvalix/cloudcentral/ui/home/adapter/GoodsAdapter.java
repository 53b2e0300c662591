/*
 * Supplies one IntegralMallFragment per IntegralScoreItem category to a fragment pager, with each
 * category's name as its page title.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvalix.cloudcentral.bean.IntegralScoreItem;
import com.dorvalix.cloudcentral.ui.home.fragment.IntegralMallFragment;

import java.util.ArrayList;

public class GoodsAdapter extends FragmentPagerAdapter {

	private ArrayList<IntegralScoreItem> mClassifys;

	public GoodsAdapter(FragmentManager fm, ArrayList<IntegralScoreItem> classifys) {
		super(fm);
		mClassifys = classifys;
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps the index inside the list, e.g. position 5 with 3 categories picks
		// index 2.
		return IntegralMallFragment.newInstance(mClassifys.get(position% mClassifys.size()));
	}

	@Override
	public int getCount() {
		return mClassifys != null ? mClassifys.size() : 0;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// A null list yields an empty title.
		return mClassifys != null ? mClassifys.get(position).getName() : "";
	}

}
