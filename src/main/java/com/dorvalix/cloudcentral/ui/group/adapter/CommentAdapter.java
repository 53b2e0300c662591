/*
 * Binds a list of TopicDetailInfo comments to rows showing avatar, nickname, time and text,
 * reusing inflated rows through a ViewHolder kept in the view's tag. Avatars load asynchronously
 * through the ImageLoader singleton with round display options built once in the constructor. Text
 * fields pass through GeneralUtils helpers before display.
 */
package com.dorvalix.cloudcentral.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.group.TopicDetailInfo;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈子话题的评论列表：头像、昵称、时间和评论内容。
 */
public class CommentAdapter extends BaseAdapter {

	private List<TopicDetailInfo> data;
	private Context context;
	/**
	 * Built once per adapter, with one drawable name used for all three image slots.
	 */
	private DisplayImageOptions options;

	public CommentAdapter(List<TopicDetailInfo> data, Context context) {
		this.data = data;
		this.context = context;
		options = CCApplication.setRoundDisplayImageOptions(context, "default_head_pic",
				"default_head_pic", "default_head_pic");
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index it directly for positions below
		// this count.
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
		// The holder is created and tagged only on first inflation; later binds fetch it back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_row_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.comment_row_head);
			holder.name = (TextView) convertView.findViewById(R.id.comment_row_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_row_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_row_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicDetailInfo info = data.get(position);
		// The avatar URL is handed to ImageLoader unchanged, and the image arrives asynchronously.
		ImageLoader.getInstance().displayImage(info.getImageUrl(), holder.head, options);
		holder.name.setText(GeneralUtils.dealNull(info.getNickName()));
		// The time is formatted by splitMinuteToComment only when non-empty; otherwise it is set
		// to "". Every field is written on every bind, so a recycled row never keeps values from
		// the item it showed before.
		holder.time.setText(GeneralUtils.isNotNullOrZeroLenght(info.getTime()) ? GeneralUtils
				.splitMinuteToComment(info.getTime()) : "");
		holder.content.setText(GeneralUtils.dealNull(info.getContent()));
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
	}
}
