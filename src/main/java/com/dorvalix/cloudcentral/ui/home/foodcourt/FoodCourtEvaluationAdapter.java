/*
 * Binds a caller-supplied list of EvaluationItem reviews to rows showing the reviewer name, star
 * rating, text and time, with a dashed divider between rows. getView reuses recycled rows through
 * a tag-held Holder. The constructor also builds image-loading options that use a default_load
 * placeholder.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 美食天地 评价列表适配器
 *
 */
public class FoodCourtEvaluationAdapter extends BaseAdapter {
	
	private Context context;
	private List<EvaluationItem> mList;
	class Holder{
	  public RatingBar rating;
	  public TextView name;
	  public TextView content;
	  public TextView time;
	  public DashedLineView line;
	}
	DisplayImageOptions options;	
	public FoodCourtEvaluationAdapter(Context context,List<EvaluationItem> list){
		this.context = context;
		mList = list;
		setDisplayImageOptions();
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
		Holder holder;
		// A null convertView means a fresh row: inflate it and keep its child views in the tag, so
		// a reused row skips the lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.foodcourtevaluation_item, null);
			holder = new Holder();
			holder.rating = (RatingBar) convertView.findViewById(R.id.foodcourtevaluation_item_rating);
			holder.name = (TextView) convertView.findViewById(R.id.foodcourtevaluation_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.foodcourtevaluation_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.foodcourtevaluation_time);
			holder.line=(DashedLineView)convertView.findViewById(R.id.foodcourtevaluation_view);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// An empty name is shown as the masked placeholder "会员*****" instead of a blank.
		if(mList.get(position).getName().equals("")){
			holder.name.setText("会员*****");
		}else{
			holder.name.setText(mList.get(position).getName());
		}
		// Only the last row hides the divider. The else branch restores it on a recycled row that
		// used to be last.
		if(position==mList.size()-1)
		{
			holder.line.setVisibility(View.GONE);
		}
		else
			holder.line.setVisibility(View.VISIBLE);
		// The star string must parse as a float; for example, "4" gives four stars. A non-numeric
		// value makes parseFloat throw.
		holder.rating.setRating(Float.parseFloat(mList.get(position).getStar()));
		holder.content.setText(mList.get(position).getContent());
		// The raw time string goes through GeneralUtils.splitToMinute before display.
		holder.time.setText(GeneralUtils.splitToMinute(mList.get(position).getTime()));
		return convertView;
	}
	
	
	
	void setDisplayImageOptions(){
		options= new DisplayImageOptions.Builder().
				cacheInMemory(true)						
				.showImageOnFail(R.drawable.default_load)
				.showImageOnLoading(R.drawable.default_load)
				.showImageForEmptyUri(R.drawable.default_load)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
	}

}
