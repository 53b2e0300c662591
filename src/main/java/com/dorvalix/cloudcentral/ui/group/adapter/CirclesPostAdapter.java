/*
 * Renders a grid of square thumbnails for the images picked for a new post, backed by a list the
 * caller owns and changes. A cell becomes the add cell only when its entry is the very object
 * CirclesPostActivity.BLANK; any other entry shows its picture and a delete button. Both the cell
 * and its delete button carry their position under the R.id.circle_img_index tag. That way the
 * hosting activity, which receives delete clicks when it implements View.OnClickListener, can tell
 * which entry was tapped.
 */
package com.dorvalix.cloudcentral.ui.group.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.group.CirclesPostActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 发表话题时已选图片的缩略图格子。最后一格若是 CirclesPostActivity.BLANK 则显示“添加”格；
 * 其它格子右上角有删除按钮。格子和删除按钮都以 R.id.circle_img_index 标记自己的位置，
 * 删除按钮的点击交给页面(页面实现了 View.OnClickListener)。
 */
public class CirclesPostAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImgPicker> imgList;
	private DisplayImageOptions options;
	/**
	 * Side length in pixels of every square cell, computed once here; for a 1080-pixel-wide
	 * screen, (1080 - 20) / 4 = 265, with integer division dropping any remainder.
	 */
	private int width;

	public CirclesPostAdapter(Context context, ArrayList<ImgPicker> list) {
		mContext = context;
		imgList = list;
		// The same drawable name is passed for all three image slots, so one placeholder is used
		// in every case.
		options = CCApplication.setAllDisplayImageOptions(context, "default_small_load9",
				"default_small_load9", "default_small_load9");
		// 一行四格
		width = (mContext.getResources().getDisplayMetrics().widthPixels - 20) / 4;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly and rely on
		// being called only for positions below this count.
		return imgList != null ? imgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.circles_post_img_item,
					null);
			// The square size is applied only when a view is first inflated; recycled views keep
			// the params they were given then.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.circle_post_img);
			holder.add = convertView.findViewById(R.id.circle_post_img_add);
			holder.del = convertView.findViewById(R.id.circle_post_img_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImgPicker img = imgList.get(position);
		// Position tags are rewritten on every bind because a recycled view may still carry the
		// position it showed before.
		convertView.setTag(R.id.circle_img_index, position);
		holder.del.setTag(R.id.circle_img_index, position);
		// Reference comparison: only the shared BLANK instance yields the add cell, not another
		// picker with the same contents.
		if (img == CirclesPostActivity.BLANK) {
			holder.img.setVisibility(View.GONE);
			holder.del.setVisibility(View.GONE);
			holder.add.setVisibility(View.VISIBLE);
			// A recycled view that last showed a picture drops the delete listener it was given.
			holder.del.setOnClickListener(null);
		} else {
			holder.add.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.VISIBLE);
			// 优先显示缩放后的图片
			String path = TextUtils.isEmpty(img.thumb) ? img.path : img.thumb;
			// The thumbnail is preferred when non-empty; the chosen path is treated as a local
			// file and turned into a file URI for ImageLoader.
			ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(),
					holder.img, options);
			// The activity's click handler can read the tapped entry's position back from the
			// R.id.circle_img_index tag set above.
			if (mContext instanceof View.OnClickListener) {
				holder.del.setOnClickListener((View.OnClickListener) mContext);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		View add;
		View del;
	}
}
