/*
 * Keeps its own list, which is never null: it starts empty, and upDate swaps in the caller's list,
 * or a fresh empty one for null, then notifies the view. Rows reuse a recycled convertView with a
 * ViewHolder stored in its tag.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FollowUpBean;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.ArrayList;

/**
 * 客户跟进记录列表：每行显示记录时间和内容。数据由 upDate 整体替换。
 */
public class FollowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FollowUpBean> list = new ArrayList<FollowUpBean>();

	public FollowAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 替换数据并刷新
	 */
	public void upDate(ArrayList<FollowUpBean> list) {
		// The caller's list is kept by reference, so later changes to it show on the next
		// notifyDataSetChanged.
		this.list = list != null ? list : new ArrayList<FollowUpBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_up_record_item,
					null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.follow_up_record_time);
			holder.text = (TextView) convertView.findViewById(R.id.follow_up_record_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FollowUpBean bean = list.get(position);
		holder.time.setText(GeneralUtils.dealNull(bean.getRecordTime()));
		holder.text.setText(GeneralUtils.dealNull(bean.getText()));
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView text;
	}
}
