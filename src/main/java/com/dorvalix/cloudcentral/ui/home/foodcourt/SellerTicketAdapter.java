/*
 * Binds a seller's coupon tickets to list rows, each showing the ticket image loaded by Universal
 * Image Loader, its name and its price. Views are recycled through a Holder kept in the row's tag.
 * The last row hides the view element and shows the line element, while every other row does the
 * reverse.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SellerTicketAdapter extends BaseAdapter {
	private Context context;
	private List<CouponTicket> mList;
	DisplayImageOptions options;

	public SellerTicketAdapter(Context context, List<CouponTicket> list) {
		super();
		this.context = context;
		this.mList = list;

		// The image options are built once here and reused for every row: default_load is shown
		// while loading, on failure or for an empty URI, and images are cached in memory and on
		// disk.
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
		// A row is inflated and its child views looked up only when there is no view to reuse; a
		// reused view returns its Holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sellerticket_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.sellerticket_item_image);// logo
			holder.name = (TextView) convertView
					.findViewById(R.id.sellerticket_item_name);// 标题
			holder.price = (TextView) convertView
					.findViewById(R.id.sellerticket_item_price);// 最低价格
			 holder.arrow = (ImageView) convertView
			 .findViewById(R.id.sellerticket_item_arrow);// 右边箭头
			holder.view = convertView.findViewById(R.id.sellerticket_item_view);
			holder.line = convertView
					.findViewById(R.id.sellerticket_item_view_line);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both visibilities are set in each branch because a recycled view keeps the previous
		// row's state. With 3 tickets, positions 0 and 1 show view and hide line, and position 2
		// hides view and shows line.
		if (position == mList.size() - 1) {
			holder.view.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.view.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		}
		// The row also carries its CouponTicket under a keyed tag, with the root view's id as the
		// key. The plain tag stays free for the Holder.
		convertView.setTag(convertView.getId(), mList.get(position));
		ImageLoader.getInstance().displayImage(
				mList.get(position).getImageUrlS(), holder.img, options);
		holder.name.setText(mList.get(position).getName());
		holder.price.setText(mList.get(position).getPrice());

		return convertView;
	}

	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)// 缓存至内存
				.showImageOnFail(R.drawable.default_load)// 设置图片加载失败显示的图片
				.showImageOnLoading(R.drawable.default_load) // 设置在loading的过程中显示的图片
				.showImageForEmptyUri(R.drawable.default_load) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))// 渐显的显示图片效果
				.build();
	}

	class Holder {
		public ImageView img; // logo
		public TextView name;// 标题
		public TextView price;// 最低价格
		public ImageView arrow; // 右边箭头
		public View view ;
		public View line ;
	}
}
