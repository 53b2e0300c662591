/*
 * Shows a theme's tag groups of products in two side-by-side columns, loaded once when the screen
 * is created. onCreate reads the theme id and name from the intent, and initView binds the views.
 * reqThemeInfo then opens a loading dialog and sends the request with this activity as callback.
 * netBack closes the dialog and either shows the failure layout or copies the returned tags into
 * themeTabList and calls repThemeInfo to build the views. Each product view carries its sku id as
 * its tag, and onClick uses that id to open the product detail screen.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ThemePavilionGoods;
import com.dorvalix.cloudcentral.bean.ThemePavilionResponse;
import com.dorvalix.cloudcentral.bean.ThemePavilionTabs;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题馆二级标签页面
 *
 */
public class ThemePavilionTabsActivity extends BaseActivity implements View.OnClickListener, UICallBack {

	// 左侧列表
	private LinearLayout leftMenuId;

	// 右侧列表
	private LinearLayout rightMenuId;

	// scrollview
	private ScrollView scrollViewId;

	// 上下文
	private ThemePavilionTabsActivity mContext;

	// 网络服务
	private ConnectService netService = null;

	// 传递过来的主题id
	private String themeId = "";

	// 传递过来的主题名
	private String themeName = "";

	// 标签背景
	private int[] themeTagsBgList = { R.drawable.theme_tab_titbg1, R.drawable.theme_tab_titbg2,
			R.drawable.theme_tab_titbg3, R.drawable.theme_tab_titbg4, R.drawable.theme_tab_titbg5,
			R.drawable.theme_tab_titbg6 };

	// 标签页面集合
	private List<ThemePavilionTabs> themeTabList = new ArrayList<ThemePavilionTabs>();

	// 标签页面商品列表
	private List<ThemePavilionGoods> themeGoodsList = new ArrayList<ThemePavilionGoods>();

	// 标题
	private TextView title_name;
	// 返回
	private LinearLayout title_back_layout;

	// failed layout
	private LinearLayout loading_failed_bottom;
	private TextView loading_failed_txt_bottom;

	// 加载对话框
	private NetLoadingDailog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_pavilion);

		// 初始化传递过来的参数id
		themeId = getIntent().getStringExtra("themeId");
		// 传递过来的参数名称
		themeName = getIntent().getStringExtra("themeName");

		initView();
		// 请求主题馆信息
		reqThemeInfo();
	}

	private void initView() {

		// 初始化左侧列表
		leftMenuId = (LinearLayout) findViewById(R.id.leftMenuId);
		// 初始化右侧列表
		rightMenuId = (LinearLayout) findViewById(R.id.rightMenuId);
		// 初始化scrollview
		scrollViewId = (ScrollView) findViewById(R.id.scrollViewId);

		// onClick starts the detail screen through mContext, so initView must have run before any
		// product view can be clicked.
		mContext = this;

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(themeName);
		// 返回
		title_back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
		title_back_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
		// failed layout
		loading_failed_bottom = (LinearLayout) findViewById(R.id.loading_failed_bottom);
		loading_failed_txt_bottom = (TextView) findViewById(R.id.loading_failed_txt_bottom);
	}

	// 请求主题馆信息
	private void reqThemeInfo() {

		// 请求期间加载提示框
		mLoading = new NetLoadingDailog(this);
		mLoading.loading();

		// The service is fetched only on first use and then kept in the field.
		if (netService == null)
			netService = ConnectService.instance();
		Map<String, String> inPara = new HashMap<String, String>();

		inPara.put("id", themeId);

		// The activity is passed both as the context and as the UICallBack, so the reply arrives
		// in netBack.
		netService.connectServiceReturnResponse(this, inPara, this, ThemePavilionResponse.class, "Bus201901", "none");
	}

	// 加载主题馆的全部数据
	private void repThemeInfo() {
		// 　图片
		setDisplayImageOptions();

		// leftNum and rightNum count the product views placed in each column, while leftMenuNum
		// and rightMenuNum count the tag headers. s indexes the header backgrounds, and goodsSign
		// records whether any tag had goods.
		int leftNum = 0;
		int rightNum = 0;
		int leftMenuNum = 0;
		int rightMenuNum = 0;
		int s = 0;
		boolean goodsSign = false;

		for (int i = 0; i < themeTabList.size(); i++) {
			// A tag with a null or empty goods list gets no header at all and does not advance s.
			if (themeTabList.get(i).getList() == null || themeTabList.get(i).getList().size() == 0) {
				continue;
			} else {
				goodsSign = true;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			View dview = new View(this);
			TextView tv = new TextView(this);
			dlp.height = DisplayUtil.dip2px(this, 5);
			// Backgrounds cycle through the six drawables: the seventh non-empty tag resets s to 0
			// and reuses the first one.
			if (s == themeTagsBgList.length) {
				s = 0;
			}

			tv.setBackgroundResource(themeTagsBgList[s]);
			s++;

			tv.setText(themeTabList.get(i).getName());
			tv.setTextSize(17);
			tv.setTextColor(getResources().getColor(R.color.white_color));
			dview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 16, 10, 16);
			tv.setSingleLine(true);

			// 商品列表
			themeGoodsList = themeTabList.get(i).getList();

			// && binds tighter than ||, so the header goes left when the left column has fewer
			// products, or equal products and no more headers. For example, with 2 products and 1
			// header on the left and 2 products and 0 headers on the right, the header goes right.
			if (leftNum < rightNum || leftNum == rightNum && leftMenuNum <= rightMenuNum) {
				leftMenuId.addView(tv, lp);
				leftMenuId.addView(dview, dlp);
				leftMenuNum++;

			} else {
				rightMenuId.addView(tv, lp);
				rightMenuId.addView(dview, dlp);
				rightMenuNum++;

			}

			// Each product goes to the column with fewer products, or left on a tie, so one tag's
			// goods can be split across both columns under a single header. For example, a first
			// tag with 3 goods places them left, right, left, leaving leftNum 2 and rightNum 1.
			for (int j = 0; j < themeGoodsList.size(); j++) {

				// The item is inflated without a parent, so its root layout parameters from XML
				// are not applied; addView supplies defaults.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.theme_pavilion_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.themepavilion_img);
				// options is built at the start of repThemeInfo, which must run before this line.
				ImageLoader.getInstance().displayImage(themeGoodsList.get(j).getImageUrl(), img, options);
				TextView gname = (TextView) view.findViewById(R.id.themepavilion_goodsname);
				gname.setText(themeGoodsList.get(j).getShowName());
				TextView money = (TextView) view.findViewById(R.id.themepavilion_price);
				money.setText("¥" + themeGoodsList.get(j).getSalesPrice());
				TextView olprice = (TextView) view.findViewById(R.id.themepavilion_nprice);
				// Only this price view gets the strike-through flag; the sales price above it is
				// drawn normally.
				olprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				olprice.setText("¥" + themeGoodsList.get(j).getPrice());
				// onClick reads this tag back as a String to open the detail screen.
				view.setTag(themeGoodsList.get(j).getSkuId());

				view.setOnClickListener(this);

				if (leftNum <= rightNum) {
					leftMenuId.addView(view);
					leftNum++;
				} else if (leftNum > rightNum) {
					rightMenuId.addView(view);
					rightNum++;
				}

			}

		}

		// Reached when every tag was skipped, so the scroll view is replaced by the no-goods
		// message.
		if (!goodsSign) {
			scrollViewId.setVisibility(View.GONE);
			loading_failed_bottom.setVisibility(View.VISIBLE);
			loading_failed_txt_bottom.setText(R.string.integral_no_good);
		}

	}

	@Override
	public void netBack(Object ob) {
		// 取消加载等待框
		if (mLoading != null)
			mLoading.dismissDialog();
		// A missing reply or one of another type counts as a request failure.
		if (ob == null || !(ob instanceof ThemePavilionResponse)) {
			scrollViewId.setVisibility(View.GONE);
			loading_failed_bottom.setVisibility(View.VISIBLE);
			loading_failed_txt_bottom.setText(R.string.http_get_failed);

			return;
		}

		ThemePavilionResponse mItem = (ThemePavilionResponse) ob;

		// When GeneralUtils rejects the retcode, the screen shows the same failure message as for
		// a missing reply.
		if (!GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
			scrollViewId.setVisibility(View.GONE);
			loading_failed_bottom.setVisibility(View.VISIBLE);
			loading_failed_txt_bottom.setText(R.string.http_get_failed);
		} else if ("000000".equals(mItem.getRetcode())) {
			if (mItem.getDoc().size() > 0) {
				// 标签页面
				themeTabList.clear();
				// Clearing first keeps only this reply's tags; the column views themselves are not
				// cleared.
				themeTabList.addAll(mItem.getDoc());

				// 加载主题馆的标签及其商品
				scrollViewId.setVisibility(View.VISIBLE);
				loading_failed_bottom.setVisibility(View.GONE);
				repThemeInfo();
			} else {
				scrollViewId.setVisibility(View.GONE);
				loading_failed_bottom.setVisibility(View.VISIBLE);
				loading_failed_txt_bottom.setText(R.string.integral_no_good);

			}

		} else if ("000001".equals(mItem.getRetcode())) {
			// 无数据
			loading_failed_bottom.setVisibility(View.VISIBLE);
			loading_failed_txt_bottom.setText(R.string.integral_no_good);
			scrollViewId.setVisibility(View.GONE);
		} else {
			scrollViewId.setVisibility(View.GONE);
			loading_failed_bottom.setVisibility(View.VISIBLE);
			// For any other code, the reply's retinfo text is shown as the message.
			loading_failed_txt_bottom.setText(mItem.getRetinfo());
		}
	}

	// 跳转到商品详情界面
	@Override
	public void onClick(View v) {
		// A tag is set only on the product views built in repThemeInfo.
		String tag = (String) v.getTag();

		if (tag == null) {
			ToastUtil.makeText(mContext, "error:no tag data!", false);
		} else {
			Intent intent = new Intent(mContext, ProductDetailsNewActivity.class);
			// The type is sent as the string "0", not as an int extra.
			intent.putExtra("type", String.valueOf(0));
			intent.putExtra("skuid", tag);
			mContext.startActivity(intent);
		}
	}

	DisplayImageOptions options;

	/**
	 * Images are cached in memory and on disk and use one placeholder for the loading, failed and
	 * empty-URL cases. They fade in over 1000 ms, and the options are rebuilt each time
	 * repThemeInfo runs.
	 */
	void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.default_load9)
				.showImageOnFail(R.drawable.default_load9).showImageOnLoading(R.drawable.default_load9)
				.cacheOnDisc(true) // 缓存硬盘
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(1000))// 渐显效果
				.build();
	}

}
