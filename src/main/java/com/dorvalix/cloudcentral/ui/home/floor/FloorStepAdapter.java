/*
 * Feeds a list of floor guide rows from a caller-supplied FloorBean list, binding each row's floor
 * number, name, description and image. The constructor builds the image-loading options once.
 * getView reuses recycled rows through a tag-held ViewHolder and passes those options to the
 * ImageLoader singleton for every image.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FloorBean;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 楼层攻略模板
 *
 */
public class FloorStepAdapter extends BaseAdapter{
	/** 上下文件 */
	private Context context;
	/** 列表数据 */
	private ArrayList<FloorBean> data;
	public FloorStepAdapter(Context context, ArrayList<FloorBean> data) {
		this.context = context;
		this.data = data;
		// Must run here, because getView passes options to every displayImage call and would
		// otherwise use an unset value.
		setDisplayImageOptions();
	}

	/** 数量 */
	public int getCount() {
		// Reads the list the caller passed in rather than a copy, so changes to it show after
		// notifyDataSetChanged.
		return data.size();
	}

	/** 单项 */
	public Object getItem(int position) {
		return data.get(position);
	}

	/** ID */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A null convertView means a fresh row: inflate it and keep its child views in the tag, so
		// a reused row skips the findViewById lookups.
		if(convertView==null)
		{ 
			convertView=LinearLayout.inflate(context, R.layout.floor_step_item, null);
			viewHolder=new ViewHolder();
			viewHolder.floor_step_num=(TextView)convertView.findViewById(R.id.floor_step_num);
			viewHolder.floor_step_name=(TextView)convertView.findViewById(R.id.floor_step_name);
			viewHolder.floor_step_desc=(TextView)convertView.findViewById(R.id.floor_step_desc);
			viewHolder.floor_step_img=(ImageView)convertView.findViewById(R.id.floor_step_img);
			viewHolder.line1=(DashedLineView)convertView.findViewById(R.id.line1);
			convertView.setTag(viewHolder);
		  }
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// The floor number gets an "F" suffix, so a num of 3 shows as "3F".
		viewHolder.floor_step_num.setText(data.get(position).getNum()+"F");
		viewHolder.floor_step_name.setText(data.get(position).getName());
		viewHolder.floor_step_desc.setText(data.get(position).getDesc());
		ImageLoader.getInstance().displayImage(data.get(position).getImageUrl(), viewHolder.floor_step_img, options);
		// Only the last row hides the dashed connector. Rows are recycled, so the visible branch
		// is needed to restore the line on a row that used to be last.
		if(position == data.size()-1){
			viewHolder.line1.setVisibility(View.GONE);
		}else{
			viewHolder.line1.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder{
		/** 楼层数 */
		private TextView floor_step_num;
		/** 攻略名**/
		private TextView floor_step_name;
		/** 攻略描述  **/
		private TextView floor_step_desc;
		/** 攻略图片 **/
		private ImageView floor_step_img;
		/**攻略图之间横向的点线**/
		private DashedLineView line1;
	}
	
	DisplayImageOptions options;
	void setDisplayImageOptions(){
		// Loading, failure and an empty URL all show default_load. Images are cached in memory and
		// on disk, EXIF orientation is applied, and the fade-in has zero duration.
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
