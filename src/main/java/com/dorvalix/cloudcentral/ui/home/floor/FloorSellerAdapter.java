/*
 * Feeds area groups, each with its list of shops, to an ExpandableListView. Group rows show the
 * area name plus a separator that is hidden above the first group. Child rows show the shop image
 * through Universal Image Loader, the name, the location passed through
 * GeneralUtils.splitToMinute, the user count and a coupon icon; the dashed line is hidden under
 * the last shop of a group. Rows are recycled, with their child views cached in holder objects
 * stored as view tags.
 */
package com.dorvalix.cloudcentral.ui.home.floor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FloorSellerBean;
import com.dorvalix.cloudcentral.bean.FloorSellerBeanList;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class FloorSellerAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, not copied, so positions here match the caller's
	 * list.
	 */
	private List<FloorSellerBeanList> mList;
	public FloorSellerAdapter(Context context, List<FloorSellerBeanList> list) {
		this.context = context;
			this.mList = list;
			setDisplayImageOptions();
	}

	/**
	 * 显示图片的配置
	 */
	DisplayImageOptions options;

	/**
	 * Built once per adapter. Images are cached in memory and on disk, one placeholder covers
	 * loading, failure and an empty URL, and a fade of 0 ms shows images at once.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.defaultload_120x80)
				.showImageOnLoading(R.drawable.defaultload_120x80)
				.showImageForEmptyUri(R.drawable.defaultload_120x80)
				.cacheOnDisc(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(0))
				// 设置动画时间
				.build();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getShops() must return a list, or counting its children fails.
		return mList.get(groupPosition).getShops().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getShops().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups; hasStableIds returning false
		// tells the list not to rely on them.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	class GroupHolder {
		public TextView floor_areaname;
		public View floor_group_line;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.floor_group_item, null);
			holder.floor_areaname = (TextView) convertView
					.findViewById(R.id.floor_areaname);
			holder.floor_group_line = convertView
					.findViewById(R.id.floor_group_line);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.floor_areaname.setText(mList.get(groupPosition).getAreaName());
			// Only the first group hides its line, so the line appears only between groups.
			if (groupPosition == 0) {
				holder.floor_group_line.setVisibility(View.GONE);
			} else {
				holder.floor_group_line.setVisibility(View.VISIBLE);
			}
		// A clickable group row takes the touch itself, so tapping a header does not collapse the
		// group that expandAll opened.
		convertView.setClickable(true);
		return convertView;
	}

	class Holder {
		public ImageView floorseller_image;
		public TextView floorseller_name;
		public TextView floorseller_address;
		public DashedLineView line;
		public TextView funNum;
		public ImageView type;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.floorseller_item, null);
			holder = new Holder();
			holder.floorseller_image = (ImageView) convertView
					.findViewById(R.id.floorseller_image);
			holder.floorseller_name = (TextView) convertView
					.findViewById(R.id.floorseller_name);
			holder.floorseller_address = (TextView) convertView
					.findViewById(R.id.floorseller_address);
			holder.type = (ImageView) convertView
					.findViewById(R.id.floor_item_type);
			holder.line = (DashedLineView) convertView
					.findViewById(R.id.home_choice_line);
			holder.funNum = (TextView) convertView.findViewById(R.id.fun_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// "1" shows the coupon icon and "0" hides the icon. Any other value, including null, leaves
		// the icon as the recycled row had it.
		if (null != mList.get(groupPosition).getShops().get(childPosition)
				.getIsCoupon()
				&& mList.get(groupPosition).getShops().get(childPosition)
						.getIsCoupon().equals("1")) {
			holder.type.setImageResource(R.drawable.foodcourt_icon_ticket);
			holder.type.setVisibility(View.VISIBLE);
		} else if ("0".equals(mList.get(groupPosition).getShops().get(childPosition)
				.getIsCoupon())) {
			// 8 is the value of View.GONE.
			holder.type.setVisibility(8);
		}
		// A null or empty URL shows the placeholder set in options.
		ImageLoader.getInstance().displayImage(
				mList.get(groupPosition).getShops().get(childPosition)
						.getImageUrl(), holder.floorseller_image, options);
		holder.floorseller_name.setText(mList.get(groupPosition).getShops()
				.get(childPosition).getName());
		holder.floorseller_address.setText(GeneralUtils
				.splitToMinute(mList.get(groupPosition).getShops()
						.get(childPosition).getLocation()));
		holder.funNum.setText(mList.get(groupPosition).getShops()
				.get(childPosition).getUserCount());
		// Example: in a group of three shops, only childPosition 2 hides the dashed line.
		if (childPosition == mList.get(groupPosition).getShops().size() - 1) {
			holder.line.setVisibility(8);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach FloorListActivity.onChildClick.
		return true;
	}

}
