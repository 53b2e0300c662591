/*
 * Draws one row per filter group: the group name in value, and in key the name of the option whose
 * status is "1". The option named 全部 is shown in gray (#888888), and any other chosen option in
 * red (#e51837). Views are reused through the Holder kept in each row's tag.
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
import com.dorvalix.cloudcentral.bean.FilterListItem;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {
	private List<FilterListItem> mList;

	private Context context;

	public FilterListAdapter(Context context, List<FilterListItem> mList) {
		super();
		this.context = context;
		this.mList = mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.filter_list_item, null);

			holder = new Holder();
			holder.value = (TextView) convertView
					.findViewById(R.id.filter_list_item_value); 
			holder.key = (TextView) convertView
					.findViewById(R.id.filter_list_item_key);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.value.setText(mList.get(position).getName());
		// Every option is checked, so if more than one has status "1" the last one wins. If none
		// does, key is not set in this bind.
		for(int i=0;i<mList.get(position).getList().size();i++){
			FilterDetailItem detail = (FilterDetailItem) mList.get(position).getList().get(i);
			if(detail.getStatus().equals("1")){
				holder.key.setText(detail.getName());
				if(detail.getName().equals("全部")){
					holder.key.setTextColor(Color.parseColor("#888888"));
				}else{
					holder.key.setTextColor(Color.parseColor("#e51837"));
				}
			}
		}

		return convertView;
	}

	class Holder {
		public TextView value;
		 
		public TextView key;
		
	}
}
