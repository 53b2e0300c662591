/*
 * Feeds an ExpandableListView with shops arranged as a list of groups, where each group is a list
 * of Shop entries. getGroupView builds the group headers and styles group 0 differently from every
 * later group. getChildView builds the shop rows and marks the shop whose id matches the one
 * stored in SharePref_Shop. Both builders keep their looked-up views in a holder stored in the
 * view tag, so a row is inflated only when the list passes no convertView.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.widget.DashedLineView;

import java.util.ArrayList;

public class ChoiceShopAdapter extends BaseExpandableListAdapter{
	
	private Context mContext;
	/**
	 * The outer index is the group position and the inner index is the child position; a null
	 * outer list or a null group counts as zero rows.
	 */
	private ArrayList<ArrayList<Shop>> groups;
	
	public ChoiceShopAdapter(Context mContext,ArrayList<ArrayList<Shop>> groups) {
		super();
		this.mContext = mContext;
		this.groups = groups;
	}

	/**
	 * Left empty, so observers handed in by the list are not kept by this adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups != null ? (groups.get(groupPosition) != null ? groups.get(groupPosition).size() : 0) : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups != null ? groups.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups != null ? (groups.get(groupPosition) != null ? groups.get(groupPosition).get(childPosition) : null) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and this reports them as unstable, so the list does not use them to
	 * track rows across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HeaderHolder headerHolder = null;
		if(convertView != null){
			// A recycled header carries the HeaderHolder attached when it was inflated, so the
			// findViewById lookups below run once per view.
			headerHolder = (HeaderHolder) convertView.getTag();
		}else{
			headerHolder = new HeaderHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_shop_item_title, null);
			headerHolder.choice_linear = (LinearLayout) convertView.findViewById(R.id.choice_linear);
			headerHolder.titleImg = (ImageView) convertView.findViewById(R.id.choice_img);
			headerHolder.titleTxt = (TextView) convertView.findViewById(R.id.choice_title);
			convertView.setTag(headerHolder);
		}
		
		// Group 0 gets the address icon, the address background and the choice_shop_native text;
		// every other group shares the alternate icon, the store background and the
		// choice_shop_other text.
		if(groupPosition == 0){
			headerHolder.titleImg.setImageResource(R.drawable.choose_store_icon_address);
			headerHolder.choice_linear.setBackgroundResource(R.drawable.choose_store_bg_address);
			headerHolder.titleTxt.setText(mContext.getResources().getString(R.string.choice_shop_native));
		}else{
			headerHolder.titleImg.setImageResource(R.drawable.choose_store_icon_address_other);
			headerHolder.choice_linear.setBackgroundResource(R.drawable.choose_store_bg_store);
			headerHolder.titleTxt.setText(mContext.getResources().getString(R.string.choice_shop_other));
		}
		// A clickable header consumes the tap itself, so the touch does not reach the list's group
		// click handling that would expand or collapse the group.
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Shop shop = groups.get(groupPosition).get(childPosition);
		ViewHolder viewHolder = null;
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_shop_item, null);
			viewHolder.shopName = (TextView) convertView.findViewById(R.id.shopName);
			viewHolder.shop_choise_img = (ImageView) convertView.findViewById(R.id.shop_choise_img);
			viewHolder.line = (DashedLineView) convertView.findViewById(R.id.home_choice_line);
			convertView.setTag(viewHolder);
		}
		viewHolder.shopName.setText(shop.getShowName());
		// A new SharePref_Shop is created for each row. The stored shop id decides the highlight:
		// the matching shop gets a red name and a visible check image, and every other shop gets
		// the normal colour with the image gone.
		SharePref_Shop sharePref_Shop = new SharePref_Shop(mContext);
		String id = sharePref_Shop.getShopID();
		if(id.equals(shop.getId())){
			viewHolder.shopName.setTextColor(mContext.getResources().getColor(R.color.home_red_color));
			viewHolder.shop_choise_img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.shopName.setTextColor(mContext.getResources().getColor(R.color.home_choice_shop_txt_normal));
			viewHolder.shop_choise_img.setVisibility(View.GONE);
		}
		// The dashed separator is hidden under the last shop of a group. For example, with 3 shops
		// only children 0 and 1 show it.
		if(childPosition == (groups.get(groupPosition).size() - 1)){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Reports non-empty even when there are no groups.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	/**
	 * Both combined ids are 0 for every group and every child.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
	
	class HeaderHolder{
		LinearLayout choice_linear;
		ImageView titleImg;
		TextView titleTxt;
	}
	
	class ViewHolder{
		TextView shopName;		
		ImageView shop_choise_img;
		DashedLineView line;
	}
}
