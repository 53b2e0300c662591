/*
 * Binds a BrandItem list to grid cells that show a brand image and name, reusing inflated cells
 * through a ViewHolder kept in the view's tag. Images load asynchronously through the ImageLoader
 * singleton with options built once in the constructor.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BrandItem;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 云豆商城品牌专区的品牌格子：品牌图片和中文名(没有中文名时用英文名)。
 */
public class IntegralBrandZoneAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BrandItem> list;
	/**
	 * Built once with the same drawable name for all three image slots.
	 */
	private DisplayImageOptions options;

	public IntegralBrandZoneAdapter(Context context, ArrayList<BrandItem> list) {
		this.context = context;
		this.list = list;
		options = CCApplication.setAllDisplayImageOptions(context, "default_load9",
				"default_load9", "default_load9");
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index it directly for positions below
		// this count.
		return list == null ? 0 : list.size();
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
		// The holder is created and tagged only on first inflation; recycled cells fetch it back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.integral_brand_zone_item,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.integral_brand_zone_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.integral_brand_zone_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandItem item = list.get(position);
		// The image URL is handed to ImageLoader unchanged, and the picture arrives
		// asynchronously.
		ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.image, options);
		// The Chinese name wins whenever it is non-empty; with cnName "" and enName "B" the cell
		// shows "B", while cnName "A" shows "A" whatever enName is.
		holder.name.setText(GeneralUtils.isNotNullOrZeroLenght(item.getCnName()) ? item
				.getCnName() : GeneralUtils.dealNull(item.getEnName()));
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
