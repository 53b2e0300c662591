/*
 * Binds comment entries to rows showing avatar, nickname, relative time and text, and reuses row
 * views through a tag-held ViewHolder. Tapping the text goes to a listener shared by all rows,
 * supplied by the caller; that listener finds the comment through the position stored as the text
 * view's tag. Tapping the avatar opens the commenter's profile when a user id is present.
 */
package com.dorvalix.cloudcentral.ui.circle.adapter;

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
import com.dorvalix.cloudcentral.bean.community.TopicDetailInfo;
import com.dorvalix.cloudcentral.ui.circle.CommunityPersonDetailActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社区话题的评论列表：头像、昵称、时间、内容；回复别人的评论显示为“回复 某某：内容”。
 * 内容(R.id.content)以评论在列表中的下标为 tag，点击交给话题详情页(回复该评论)；点头像打开评论人的主页。
 */
public class CommunityCommentAdapter extends BaseAdapter {

	private List<TopicDetailInfo> data;
	private Context context;
	/**
	 * One listener is shared by every row's text, so it has to read the view's tag to know which
	 * comment was tapped.
	 */
	private View.OnClickListener listener;
	private DisplayImageOptions options;

	public CommunityCommentAdapter(List<TopicDetailInfo> data, Context context,
			View.OnClickListener listener) {
		this.data = data;
		this.context = context;
		this.listener = listener;
		// Avatars load with round display options and a default head picture.
		options = CCApplication.setRoundDisplayImageOptions(context, "default_head_pic",
				"default_head_pic", "default_head_pic");
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.community_comment_item,
					null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.community_comment_head);
			holder.name = (TextView) convertView.findViewById(R.id.community_comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.community_comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TopicDetailInfo info = data.get(position);
		ImageLoader.getInstance().displayImage(info.getImageUrl(), holder.head, options);
		holder.name.setText(GeneralUtils.dealNull(info.getNickName()));
		// The time is formatted by splitMinuteToComment only when present; otherwise it is set to
		// blank so a recycled row does not keep the old time.
		holder.time.setText(GeneralUtils.isNotNullOrZeroLenght(info.getTime()) ? GeneralUtils
				.splitMinuteToComment(info.getTime()) : "");
		// A comment that replies to someone is shown with a "reply to name:" prefix; a plain
		// comment shows only its text.
		if (GeneralUtils.isNotNullOrZeroLenght(info.getReplyNickName())) {
			holder.content.setText("回复 " + info.getReplyNickName() + "："
					+ GeneralUtils.dealNull(info.getContent()));
		} else {
			holder.content.setText(GeneralUtils.dealNull(info.getContent()));
		}
		// The tag is reset on every bind. For example, a row first used for position 3 and then
		// reused for position 12 carries 12, so the shared listener gets the right comment.
		holder.content.setTag(position);
		holder.content.setOnClickListener(listener);
		holder.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty user id makes the avatar tap do nothing.
				if (GeneralUtils.isNotNullOrZeroLenght(info.getUserId())) {
					Intent intent = new Intent(context, CommunityPersonDetailActivity.class);
					intent.putExtra("queryUId", info.getUserId());
					// CLEAR_TOP brings an existing profile screen in the task back to the front
					// and clears the screens above it, instead of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
	}
}
