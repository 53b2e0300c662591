/*
 * Draws the first-level category rows for ClassificationFirstActivity: each row shows a name and
 * an image. A row whose status is "1" gets a red image background, and every other row gets a
 * white one. getView also stores each row's category as a tag keyed by the row view's id, which is
 * how the activity's click handler finds the tapped item. The list is shared with the activity, so
 * its status changes appear after notifyDataSetChanged.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ClassificationItem1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ClassificationFirstAdapter extends BaseAdapter {
	private ArrayList<ClassificationItem1> mList = new ArrayList<ClassificationItem1>();

	private Context mContext;

	private DisplayImageOptions options;

	public ClassificationFirstAdapter(Context context,
			ArrayList<ClassificationItem1> list) {
		mContext = context;
		// Keeps the caller's list itself rather than a copy, so the field's initial empty list is
		// replaced straight away.
		mList = list;
		setDisplayImageOptions();
	}

	public void setmList(ArrayList<ClassificationItem1> mList) {
		this.mList = mList;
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
		ViewHolder holder;
		// Rows are inflated and their children looked up only once; recycled rows get their holder
		// back from the plain tag.
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.classification_first_item, null);
			holder = new ViewHolder();
			holder.specific = (TextView) convertView
					.findViewById(R.id.classification_item1_specific);
			holder.img = (ImageView) convertView
					.findViewById(R.id.classification_item1_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.specific.setText(mList.get(position).getName());
		// The status of each item must be non-null, since equals is called on it. The image is
		// loaded in both branches; only the background color depends on the selection.
		if (mList.get(position).getStatus().equals("1")) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getImageUrl(), holder.img, options);
			holder.img.setBackgroundColor(Color.parseColor("#e51837"));
		} else {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getImageUrl(), holder.img, options);
			holder.img.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// This keyed tag is separate from the plain tag that holds the ViewHolder. It is reset on
		// every bind, so a recycled row always carries its current item.
		convertView.setTag(convertView.getId(), mList.get(position));

		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView specific;
	}

	/**
	 * The default_load drawable is shown while loading, on failure and for an empty URI. Images
	 * are cached in memory and on disk, and the fade-in takes 0 ms, so bitmaps appear at once.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load)
				.showImageOnLoading(R.drawable.default_load)
				.showImageForEmptyUri(R.drawable.default_load)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}
}
