/*
 * Draws product review rows: the reviewer name, a time string formatted by
 * GeneralUtils.splitToMinute, the review text, and a star rating parsed from the item's star
 * string. A divider line under each row is hidden or shown depending on the list size and the flag
 * passed in. Views are recycled through the Holder kept in each row's tag.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.bean.EvaluationSkuListItem;
import com.dorvalix.cloudcentral.util.GeneralUtils;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private List<EvaluationItem> mList;

	private Context context;
	/**
	 * Only matters when the list has exactly two items: if true, the divider under the second row
	 * is hidden.
	 */
	private Boolean flag;

	public EvaluationAdapter(Context context, List<EvaluationItem> mList,Boolean flag) {
		super();
		this.context = context;
		this.mList = mList;
		this.flag=flag;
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
					R.layout.evaluation_check_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView
					.findViewById(R.id.evaluation_check_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.evaluation_check_item_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.evaluation_check_item_content);
			holder.rating = (RatingBar) convertView
					.findViewById(R.id.evaluation_check_item_rating);

			holder.line = convertView.findViewById(R.id.evaluation_check_item_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.name.setText(mList.get(position).getName());
		holder.time.setText(GeneralUtils.splitToMinute(mList.get(position).getTime()));
		holder.content.setText(mList.get(position).getContent());
		String property="";
		for(int i=0;i<mList.get(position).getSkuList().size();i++){
			property = property + ((EvaluationSkuListItem) mList.get(position).getSkuList().get(i)).getName()+":"+((EvaluationSkuListItem) mList.get(position).getSkuList().get(i)).getVal()+"  ";
		}
		
		
		// Float.parseFloat throws NumberFormatException if the star string is not a number, for
		// example an empty string, and NullPointerException if it is null.
		holder.rating.setRating(Float.parseFloat(mList.get(position).getStar()));
		// With one review its divider is always hidden. With two, only the second row's divider is
		// hidden, and only when flag is true. For any other size, visibility is not changed here,
		// so each row keeps the visibility it already had.
		if(mList.size()==1){
			holder.line.setVisibility(View.GONE);
		}else if(mList.size()==2){
			if(position==1&&flag){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView time;
		public TextView content;
		public RatingBar rating;
		public View line;
	}
}
