/*
 * Lists customers in custom_item rows with an avatar, a card-level badge, a name, the bind time
 * and an xtfp button, and opens CustomerActivity for the tapped customer. getView reuses rows via
 * a Holder tag, then rebinds every field and replaces the click listener so that it captures the
 * bean of the current position. Image options are built once in the constructor through
 * setDisplayImageOptions and are shared by all avatar loads.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CustomBean;
import com.dorvalix.cloudcentral.ui.personcenter.CustomerActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.view.CircleImgView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount and getItem use it without a guard.
	 */
	private List<CustomBean> mList;
	private Context context;
	DisplayImageOptions options;

	public CustomAdapter(Context context, List<CustomBean> list) {
		super();
		this.context = context;
		this.mList = list;
		setDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.custom_item, null);
			holder = new Holder();
			holder.face = (CircleImgView) convertView
					.findViewById(R.id.custom_item_face);
			holder.card = (ImageView) convertView
					.findViewById(R.id.custom_item_card);
			holder.name = (TextView) convertView
					.findViewById(R.id.custom_item_name);
			holder.custom_item_time = (TextView) convertView
					.findViewById(R.id.custom_item_time);
			holder.xtfp = (Button) convertView.findViewById(R.id.xtfp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CustomBean customBean = mList.get(position);
		// A null or empty URL shows the local my_pic drawable directly instead of going through
		// the image loader, whose own empty-URI image is default_head_pic.
		if (customBean.getHeadUrl() != null
				&& !customBean.getHeadUrl().equals("")) {
			ImageLoader.getInstance().displayImage(customBean.getHeadUrl(),
					holder.face, options);
		} else {
			holder.face.setImageResource(R.drawable.my_pic);
		}
		holder.custom_item_time
				.setText(GeneralUtils.splitMinuteToSpilteTime(customBean
						.getBindTime()));
		// getBindType and getLevel are dereferenced with equals, so both must be non-null. Only
		// bind type "0" shows the xtfp button.
		if (customBean.getBindType().equals("0")) {
			holder.xtfp.setVisibility(View.VISIBLE);
		} else {
			holder.xtfp.setVisibility(View.GONE);
		}
		// Each card tier is matched by both its electronic and its plain level name; a level that
		// matches none of the three pairs sets no drawable here.
		if (customBean.getLevel().equals("电子普卡")
				|| customBean.getLevel().equals("普卡")) {
			holder.card.setImageResource(R.drawable.coupon_smallcard_blue);
		} else if (customBean.getLevel().equals("电子金卡")
				|| customBean.getLevel().equals("金卡")) {
			holder.card.setImageResource(R.drawable.smallcard_gold);
		} else if (customBean.getLevel().equals("电子钻石卡")
				|| customBean.getLevel().equals("钻石卡")) {
			holder.card.setImageResource(R.drawable.smallcard_diamond);
		}
		holder.name.setText(customBean.getCrmUserName());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires context to be an Activity, otherwise the click throws
				// ClassCastException. The bean is passed to CustomerActivity under the extra key
				// "customBean".
				Intent intent = new Intent(context, CustomerActivity.class);
				intent.putExtra("customBean", customBean);
				((Activity) context).startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		public CircleImgView face;
		public ImageView card;
		public TextView name;
		public Button xtfp;
		public TextView custom_item_time;
		public TextView food_paise_count;
	}

	/**
	 * Avatars are cached in memory and on disk, and default_head_pic covers loading, failure and
	 * an empty URL. The zero-length fade shows the bitmap at once.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_head_pic)
				.showImageOnLoading(R.drawable.default_head_pic)
				.showImageForEmptyUri(R.drawable.default_head_pic)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}
}
