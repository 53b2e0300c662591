/*
 * Shows a ranking menu with two expandable rows. initData builds one RankBean per entry of ranges,
 * pairs it with the icon at the same index in icons, and hands the list to RankAdapter. The
 * adapter draws each bean with a title, an icon and a panel of four option rows. Tapping a row's
 * header flips the bean's show flag and redraws the list, which hides or reveals that panel.
 * Tapping an option starts RankDetailActivity with a "range" extra taken from the row position and
 * a "type" extra taken from the option. onCreate must call initView before initData, because
 * initData uses the views initView looks up.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.RankBean;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.RankDetailActivity;

import java.util.ArrayList;

/**
 * @ClassName: RankActivity
 * @Description: 个人中心的排行榜首页
 * 
 */
public class RankActivity extends BaseActivity {
	private TextView tv_title;
	private ListView lv_rank;
	private RankAdapter adapter;
	private ArrayList<RankBean> list;
	private static String[] ranges = { "门店", "专柜" };
	private static String[] types = { "本月新增粉丝数", "总粉丝数", "本月营业额", "总营业额" };
	/**
	 * Parallel to ranges: bean i gets ranges[i] and icons[i], so this array must be at least as
	 * long as ranges.
	 */
	private int[] icons = { R.drawable.a2, R.drawable.a3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_rank);
		this.initView();
		this.initData();
	}

	/**
	 * @Title: initData
	 * @Description: 初始化界面上面的数据
	 */
	private void initData() {
		findViewById(R.id.title_back_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tv_title.setText("排行榜");
		// One bean per range, so the list always has ranges.length rows, here two.
		list = new ArrayList<RankBean>();
		for (int i = 0; i < ranges.length; i++) {
			RankBean bean = new RankBean();
			bean.setTitle(ranges[i]);
			bean.setIcon(icons[i]);
			list.add(bean);
		}
		adapter = new RankAdapter();
		// A zero-height header as wide as the display, with a white background, is added before
		// setAdapter, which older platform versions require. Adapter positions start after the
		// header, so position 0 in getView is still the first bean.
		TextView textView = new TextView(this);
		textView.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		textView.setHeight(0);
		textView.setBackgroundResource(R.color.white);
		lv_rank.addHeaderView(textView);

		lv_rank.setAdapter(adapter);
	}

	/**
	 * @Title: initView
	 * @Description:初始化界面控件
	 */
	private void initView() {
		lv_rank = (ListView) findViewById(R.id.lv_rank);
		tv_title = (TextView) findViewById(R.id.title_name);

	}

	/**
	 * @ClassName: RankAdapter
	 * @Description: 排行榜适配器
	 * 
	 */
	private class RankAdapter extends BaseAdapter {

		private LayoutInflater from;

		public RankAdapter() {
			super();
			from = LayoutInflater.from(RankActivity.this);
		}

		@Override
		public int getCount() {
			// Guards the time before initData has built the list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, so visibility, icons and listeners are set from the
			// bean on every bind.
			View view = from.inflate(R.layout.item_rank, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			ImageView iv_arr = (ImageView) view.findViewById(R.id.iv_arr);
			LinearLayout layout_click = (LinearLayout) view
					.findViewById(R.id.layout_click);
			LinearLayout layout_show = (LinearLayout) view
					.findViewById(R.id.layout_show);
			LinearLayout layout_a1 = (LinearLayout) view
					.findViewById(R.id.layout_a1);
			LinearLayout layout_a2 = (LinearLayout) view
					.findViewById(R.id.layout_a2);
			LinearLayout layout_a3 = (LinearLayout) view
					.findViewById(R.id.layout_a3);
			LinearLayout layout_a4 = (LinearLayout) view
					.findViewById(R.id.layout_a4);

			final RankBean bean = list.get(position);

			tv_title.setText(bean.getTitle() + "排行");
			iv_icon.setImageResource(bean.getIcon());
			// The flag reads inverted: true collapses the option panel and shows the plain arrow,
			// and false expands it.
			if (bean.isShow()) {
				layout_show.setVisibility(View.GONE);
				iv_arr.setImageResource(R.drawable.home_brand_arrow_normal);
			} else {
				layout_show.setVisibility(View.VISIBLE);
				iv_arr.setImageResource(R.drawable.expanded_normal);
			}

			layout_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bean is shared with the list, so the toggled state survives redraws, and
					// notifyDataSetChanged rebinds every row from it.
					bean.setShow(!bean.isShow());
					RankAdapter.this.notifyDataSetChanged();
				}
			});

			// One listener per row, shared by all four options; it tells them apart by the clicked
			// view's id.
			MyClickListenner listenner = new MyClickListenner(position);
			layout_a1.setOnClickListener(listenner);
			layout_a2.setOnClickListener(listenner);
			layout_a3.setOnClickListener(listenner);
			layout_a4.setOnClickListener(listenner);
			return view;
		}
	}

	/**
	 * @ClassName: MyClickListenner
	 * @Description: 详情页面监听事件
	 * 
	 */
	private class MyClickListenner implements OnClickListener {

		private int position;

		public MyClickListenner(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(RankActivity.this, RankDetailActivity.class);
			// Row 0 sends range 0 and row 1 sends range 3. Any other position would leave "range"
			// unset.
			if (position == 0) {
				it.putExtra("range", 0);
			} else if (position == 1) {
				it.putExtra("range", 3);
			}

			// layout_a1 to layout_a4 map to type 0 to 3, so the second row's third option sends
			// range 3 and type 2. Only the four known ids start the activity.
			switch (v.getId()) {

			case R.id.layout_a1:
				it.putExtra("type", 0);
				startActivity(it);
				break;
			case R.id.layout_a2:
				it.putExtra("type", 1);
				startActivity(it);
				break;
			case R.id.layout_a3:
				it.putExtra("type", 2);
				startActivity(it);
				break;
			case R.id.layout_a4:
				it.putExtra("type", 3);
				startActivity(it);
				break;

			default:
				break;
			}
		}
	}
}
