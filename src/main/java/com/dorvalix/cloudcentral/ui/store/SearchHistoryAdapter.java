/*
 * Store search history list that reuses the floor search history adapter unchanged and adds no
 * behaviour of its own.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;

import com.dorvalix.cloudcentral.ui.home.floor.FloorSearchHistoryAdapter;

import java.util.ArrayList;

/**
 * 商城搜索历史列表，与楼层搜索的历史列表相同。
 */
public class SearchHistoryAdapter extends FloorSearchHistoryAdapter {

	public SearchHistoryAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}
}
