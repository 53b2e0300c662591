/*
 * Turns a list of Group entries into rows showing an icon, a name and an owner badge, and keeps
 * the looked-up child views in a ViewHolder stored as the row's tag so recycled rows skip
 * findViewById. Tapping a row starts the circle detail screen from the given activity with request
 * code 0, passing circleId, circleName and the adapter's groupType.
 */
package com.dorvalix.cloudcentral.ui.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社区圈子列表的行：圈子图标、名称，自己创建的圈子(manage 为 "1")标“圈主”。
 * 点击一行由 activity 以 startActivityForResult(.., 0) 打开圈子详情，详情里加入/退出/编辑后返回结果 1，
 * 列表页据此刷新。
 */
public class CommunityCircleAdapter extends BaseAdapter {

	/**
	 * The caller's list is held directly and is never copied, so the caller can change it and then
	 * call notifyDataSetChanged.
	 */
	private List<Group> groups;
	private Context context;
	/** 圈子类型：2 官方推荐，3 热门，4 云中央，1 我的圈子 */
	private String groupType;
	/**
	 * Kept apart from context because startActivityForResult needs an Activity.
	 */
	private Activity activity;
	private DisplayImageOptions options;

	public CommunityCircleAdapter(List<Group> groups, Context context, String groupType,
			Activity activity) {
		this.groups = groups;
		this.context = context;
		this.groupType = groupType;
		this.activity = activity;
		// The image options are built once per adapter and reused for every row.
		options = CCApplication.setAllDisplayImageOptions(context, "circle_detail",
				"circle_detail", "circle_detail");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data has loaded.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.community_circle_item,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.community_circle_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.community_circle_item_name);
			holder.manage = (TextView) convertView.findViewById(R.id.community_circle_item_manage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Group group = groups.get(position);
		ImageLoader.getInstance().displayImage(group.getIcon(), holder.icon, options);
		holder.name.setText(GeneralUtils.dealNull(group.getName()));
		// The badge shows only when manage is "1", and it is set on every bind so a recycled row
		// does not keep the previous row's badge.
		holder.manage.setVisibility("1".equals(group.getManage()) ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind so a recycled row opens the group now at this
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommunityGroupDetailActivity.class);
				intent.putExtra("circleId", group.getId());
				intent.putExtra("circleName", group.getName());
				intent.putExtra("groupType", groupType);
				// Starting from activity rather than context routes the result to that activity's
				// onActivityResult with request code 0.
				activity.startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView manage;
	}
}
