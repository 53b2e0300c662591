/*
 * Binds circle members to rows showing a round avatar and a name, and reuses row views through a
 * tag-held ViewHolder. When a member has no nickname, the name falls back to the member's user id;
 * row taps are handled by the list's owner, not by this adapter.
 */
package com.dorvalix.cloudcentral.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Member;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 圈子成员列表：头像、昵称(没有昵称时显示用户 id)。点击由成员页打开个人主页。
 */
public class CommunityMemberAdapter extends BaseAdapter {

	/**
	 * The caller's list is held directly; the caller updates it and then notifies the adapter.
	 */
	private ArrayList<Member> members;
	private Context context;
	private DisplayImageOptions options;

	public CommunityMemberAdapter(ArrayList<Member> members, Context context) {
		this.members = members;
		this.context = context;
		options = CCApplication.setRoundDisplayImageOptions(context, "default_head_pic",
				"default_head_pic", "default_head_pic");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data loads.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.community_member_item,
					null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.community_member_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.community_member_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Member member = members.get(position);
		ImageLoader.getInstance().displayImage(member.getImageUrl(), holder.head, options);
		// A nickname that is null or empty falls back to the user id, and a null id shows as
		// dealNull's result.
		holder.name.setText(GeneralUtils.isNotNullOrZeroLenght(member.getNickName()) ? member
				.getNickName() : GeneralUtils.dealNull(member.getuId()));
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
	}
}
