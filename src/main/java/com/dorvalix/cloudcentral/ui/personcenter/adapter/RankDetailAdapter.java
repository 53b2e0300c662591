/*
 * Renders a ranking list in item_rank_detail rows with a rank number, a name and a value,
 * highlighting the current user's row and the top three places. Colours are parsed once into
 * static fields, and white is read from resources in the constructor, so getView only assigns
 * them. Every branch sets the background and all three text colours, which keeps recycled rows
 * from showing another row's styling.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.RankDetail;

import java.util.ArrayList;

public class RankDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater from;
	private ArrayList<RankDetail> list;
	private int white;
	private static int color_red = Color.parseColor("#EE2748");
	private static int color_red2 = Color.parseColor("#E82B49");
	private static int color_gra = Color.parseColor("#666666");
	private static int color_gra2 = Color.parseColor("#323232");
	/**
	 * The getOwn value that marks the viewing user's own entry; getOwn must be non-null because
	 * equals is called on it.
	 */
	private String self = "1";

	public RankDetailAdapter(Context context, ArrayList<RankDetail> list) {
		this.context = context;
		this.list = list;
		from = LayoutInflater.from(context);
		white = context.getResources().getColor(R.color.white);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = from.inflate(R.layout.item_rank_detail, null);
			holder.tv_rank_num = (TextView) convertView
					.findViewById(R.id.tv_rank_num);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_rank_content = (TextView) convertView
					.findViewById(R.id.tv_rank_content);
			holder.layout_item = (LinearLayout) convertView
					.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankDetail entity = list.get(position);
		holder.tv_rank_num.setText(entity.getSeq());
		holder.tv_name.setText(entity.getName());
		holder.tv_rank_content.setText(entity.getValue());
		if (entity.getOwn().equals(self)) {
			holder.layout_item.setBackgroundColor(color_red2);
			holder.tv_rank_num.setTextColor(white);
			holder.tv_name.setTextColor(white);
			holder.tv_rank_content.setTextColor(white);
		} else {
			holder.layout_item.setBackgroundColor(white);
			holder.tv_name.setTextColor(color_gra2);
			holder.tv_rank_content.setTextColor(color_gra2);
			// Positions 0, 1 and 2 are the adapter's first three rows, so the red rank number
			// follows list order rather than the seq value; position 3 onwards is grey.
			if (position <= 2){
				holder.tv_rank_num.setTextColor(color_red);
			}else {
				holder.tv_rank_num.setTextColor(color_gra);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_rank_num;
		private TextView tv_name;
		private TextView tv_rank_content;
		private LinearLayout layout_item;
	}
}
