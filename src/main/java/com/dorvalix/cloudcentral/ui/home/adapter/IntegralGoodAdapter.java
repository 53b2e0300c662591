/*
 * Lays out exchangeable goods two per list row; each slot shows an image, name, points price and
 * badge, and tapping a good opens its product details. The row count, getView's slot indexes and
 * the shared click listener all rest on pairing: row r shows goods 2r and 2r+1. Each filled slot
 * carries its good's SKU id as its tag, which the listener reads to build the details Intent.
 * Image options are built lazily on the first getView.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.IntegralGood;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class IntegralGoodAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	private ArrayList<IntegralGood> mGoods;

	public IntegralGoodAdapter(Context context, ArrayList<IntegralGood> goods) {
		mContext = context;
		mGoods = goods;
	}

	@Override
	public int getCount() {
		// The row count is the goods count halved and rounded up, e.g. 5 goods give 2 + 1 = 3
		// rows. A null list gives none.
		return mGoods != null ? mGoods.size() / 2 + mGoods.size() % 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGoods != null ? mGoods.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.integral_mall_item, null);

			viewHolder.goodImg1 = (ImageView) convertView
					.findViewById(R.id.integral_good_img1);
			viewHolder.mallsImg1 = (ImageView) convertView
					.findViewById(R.id.integral_malls_img1);
			viewHolder.name1 = (TextView) convertView
					.findViewById(R.id.integral_name_txt1);
			viewHolder.integral1 = (TextView) convertView
					.findViewById(R.id.integral_points_txt1);

			viewHolder.goodImg2 = (ImageView) convertView
					.findViewById(R.id.integral_good_img2);
			viewHolder.mallsImg2 = (ImageView) convertView
					.findViewById(R.id.integral_malls_img2);
			viewHolder.name2 = (TextView) convertView
					.findViewById(R.id.integral_name_txt2);
			viewHolder.integral2 = (TextView) convertView
					.findViewById(R.id.integral_points_txt2);

			// The same params object is changed and set on both images, so both become squares of
			// (screen width − 121dp)/2 px. For example, a 1080 px screen where 121dp is 363 px
			// gives 358 px squares. This sizing happens only for newly inflated rows.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.goodImg1
					.getLayoutParams(); // 取商品图片当前的布局参数
			linearParams.width = linearParams.height = (mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil
					.dip2px(mContext, 121)) / 2;
			viewHolder.goodImg1.setLayoutParams(linearParams); // 两张商品图片使用同一正方形尺寸
			viewHolder.goodImg2.setLayoutParams(linearParams);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(options == null)
			setDisplayImageOptions();

		View child = null;

		// This is the left slot's index; e.g. row 2 reads good 4, and the right slot then reads
		// good 5.
		int p = position * 2;

		child = convertView.findViewById(R.id.integral_linearlayout1);
		if (p < mGoods.size()) {
			IntegralGood good1 = mGoods.get(p);

			if (good1 != null) {
				ImageLoader.getInstance().displayImage(good1.getImageUrl(),
						viewHolder.goodImg1, options);
				// The badge shows only when the flag equals "1". Calling equals on the literal
				// tolerates a null flag.
				viewHolder.mallsImg1.setVisibility("1".equals(good1.getFlag()) ? View.VISIBLE
						: View.GONE);
				viewHolder.name1.setText(good1.getName());
				// A points value ending in ".00" loses those three characters, e.g. "120.00" shows
				// as 120, while "120.50" is shown whole.
				if (good1.getIntegral().endsWith(".00"))
					viewHolder.integral1.setText("兑换："
							+ good1.getIntegral().substring(0,
									good1.getIntegral().length() - 3) + "云豆");
				else
					viewHolder.integral1.setText("兑换：" + good1.getIntegral() + "云豆");
				child.setTag(good1.getSkuId());
				child.setOnClickListener(click);
			}
		}
		p++;
		child = convertView.findViewById(R.id.integral_linearlayout2);
		if (p < mGoods.size()) {
			IntegralGood good2 = mGoods.get(p);

			if (good2 != null) {
				ImageLoader.getInstance().displayImage(good2.getImageUrl(),
						viewHolder.goodImg2, options);
				viewHolder.mallsImg2.setVisibility("1".equals(good2.getFlag()) ? View.VISIBLE
						: View.GONE);
				viewHolder.name2.setText(good2.getName());
				if (good2.getIntegral().endsWith(".00"))
					viewHolder.integral2.setText("兑换："
							+ good2.getIntegral().substring(0,
									good2.getIntegral().length() - 3) + "云豆");
				else
					viewHolder.integral2.setText("兑换：" + good2.getIntegral() + "云豆");
				child.setTag(good2.getSkuId());
				child.setOnClickListener(click);
				child.setVisibility(View.VISIBLE);
			}
		} else {
			// When the final row has no right-hand good, that slot is hidden but still takes its
			// space. A filled right slot is set visible again above, because a recycled row may
			// still carry the hidden state.
			child.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * One listener is shared by all slots. A slot without a SKU tag gives an error toast;
	 * otherwise ProductDetailsNewActivity starts with type "1" and the SKU id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String skuid = (String) v.getTag();
			if (skuid == null) {
				ToastUtil.makeText(mContext, "error:no tag data!", false);
				return;
			}
			Intent intent = new Intent(mContext,
					ProductDetailsNewActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("skuid", skuid);
			mContext.startActivity(intent);
		}

	};

	/**
	 * Images are cached in memory and on disk and fade in over 1000 ms, with one placeholder for
	 * loading and failure.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load9)
				.showImageOnLoading(R.drawable.default_load9).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(1000)).build();
	}

	class ViewHolder {

		ImageView goodImg1;
		ImageView mallsImg1;
		TextView name1;
		TextView integral1;

		ImageView goodImg2;
		ImageView mallsImg2;
		TextView name2;
		TextView integral2;

	}
}
