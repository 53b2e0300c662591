/*
 * Lists the options of one filter group, showing each option's name, and for options whose status
 * is "1", red text plus a visible check mark. The adapter keeps the caller's list itself, so the
 * caller changes status values and calls notifyDataSetChanged to redraw. Row views are reused
 * through a holder stored in the view's tag.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FilterDetailItem;

import java.util.List;

/**
 * 筛选条件某一组的选项列表，status 为 "1" 的选项显示为选中(红字加勾)。
 */
public class FilterDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<FilterDetailItem> mList;

	public FilterDetailAdapter(Context context, List<FilterDetailItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are never asked for rows.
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
					R.layout.filter_detail_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.filter_detail_item_name);
			holder.check = (TextView) convertView.findViewById(R.id.filter_detail_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FilterDetailItem item = mList.get(position);
		holder.name.setText(item.getName());
		// Colour and check visibility are set on every bind, because a reused row may still carry
		// the previous option's look.
		if ("1".equals(item.getStatus())) {
			holder.name.setTextColor(Color.parseColor("#E02E24"));
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.name.setTextColor(Color.parseColor("#333333"));
			holder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView check;
	}
}
