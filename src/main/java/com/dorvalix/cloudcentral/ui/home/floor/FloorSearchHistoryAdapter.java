/*
 * Displays a caller-owned list of search keywords, one TextView row each. The list is held by
 * reference, so the caller changes it and then calls notifyDataSetChanged; nothing here copies,
 * sorts or removes duplicates.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;

import java.util.ArrayList;

/**
 * 搜索历史列表：每行一条历史关键字。列表由调用方持有并修改，修改后调用 notifyDataSetChanged。
 * 商城搜索(ui.store.SearchHistoryAdapter)用的是同一份代码。
 */
public class FloorSearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;

	public FloorSearchHistoryAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index it directly for positions below
		// this count.
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_history_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.search_history_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The keyword string is shown as stored, with no trimming or formatting.
		holder.text.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView text;
	}
}
