/*
 * Lists the reviews of the product passed in the "product" intent extra, ten per page, loading
 * more as the user scrolls to the bottom. onCreate builds the views, then initData sends a page
 * request whose answer arrives in netBack. Page 1 replaces the list and sets the count and page
 * total; later pages append. onScrollStateChanged asks for the next page when the footer row is
 * reached, guarded by mLoading, and netBack clears that flag and steps mPage back if the page
 * failed.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.DelCollectResponse;
import com.dorvalix.cloudcentral.bean.EvaluationCheckResponse;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductEvaluationActivity extends BaseActivity implements View.OnClickListener, UICallBack, AbsListView.OnScrollListener {
	private LinearLayout mAll;
	private ImageView mBack;
	private TextView mNum;// 评论总数
	private ListView mEvaluationListView;

	/**
	 * Must be in the intent, because every page request reads its sku and product ids.
	 */
	private ProductDetailsResponse mProductDetail;

	private ArrayList<EvaluationItem> mList = new ArrayList<EvaluationItem>();

	private ConnectService netService;

	private NetLoadingDailog dailog;
	// 图片加载配置
	DisplayImageOptions options;
	// 加载listview
	private EvaluationAdapter mAdapter;
	private int mPage = 1;// 查询页,默认为1
	private boolean mLoading;// 下一页请求中
	/**
	 * Index of the last visible row, footer included, updated on every scroll callback.
	 */
	private int lastVisibileItem;// 显示的最后一条记录索引
	public int visibleIndex = 10;// 默认每页刷新的记录数
	public int mMaxNum = 0;// 最大评论数
	/**
	 * Derived from mMaxNum in netBack and 0 until page 1 succeeds, so no further page is requested
	 * before then.
	 */
	public int mMaxPage = 0;// 最大分页数

	// 刷新时加载数据
	private LinearLayout mLoadingLayout;
	private View loadingView;
	private ProgressBar mProgressBar;
	private TextView tvLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_activity);
		initView();
		setDisplayImageOptions();
		initData(String.valueOf(mPage));
	}

	private void initView() {
		dailog = new NetLoadingDailog(this);
		mProductDetail = (ProductDetailsResponse) getIntent()
				.getSerializableExtra("product");

		mAll = (LinearLayout) findViewById(R.id.evaluation_main);
		mBack = (ImageView) findViewById(R.id.evaluation_back);
		mBack.setOnClickListener(this);
		mNum = (TextView) findViewById(R.id.evaluation_number);
		mEvaluationListView = (ListView) findViewById(R.id.evaluation_listview);
		mEvaluationListView.setOnScrollListener(this);

		// 刷新时上拉加载数据
		mLoadingLayout = (LinearLayout) findViewById(R.id.evaluation_loading_layout);
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		mProgressBar = (ProgressBar) loadingView
				.findViewById(R.id.progressbar_moredata);
		tvLoading = (TextView) loadingView
				.findViewById(R.id.textview_loading);
		// Added before setAdapter. It holds the spinner and text shown while a further page loads,
		// and netBack removes it once the last page is reached.
		mEvaluationListView.addFooterView(loadingView);
		mAdapter = new EvaluationAdapter(ProductEvaluationActivity.this,
				mList, false);
		mEvaluationListView.setAdapter(mAdapter);

	}

	/**
	 * 数据请求
	 * 
	 * @param page
	 */
	private void initData(String page) {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		param.put("skuId", mProductDetail.getSkuId());
		param.put("prodId", mProductDetail.getProdId());
		param.put("page", page);
		// This page size matches the divisor of 10 that netBack uses to count pages.
		param.put("num", "10");

		netService.connectService(ProductEvaluationActivity.this, param, this,
				EvaluationCheckResponse.class, "Bus202001",
				"none");
		// 隐藏listview显示刷新页面
		if (mList.size() > 0) {
			mEvaluationListView.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
		} else {
			mEvaluationListView.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 5 with 6 rows visible gives 10; with ten reviews plus the
		// footer the list count is 11, so 10 + 1 matches it and the bottom is reached.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling comes to rest, not on every scroll frame.
		if (scrollState == SCROLL_STATE_IDLE) {
			/*
			 * 判断listview当前的条目到listview的最大数量相等的时候才去执行刷新操作，否则代表不是最底部的项
			 */
			if (lastVisibileItem + 1 == mEvaluationListView.getCount() && !mLoading) {
				// 改变加载进度条的风格
				mProgressBar.setVisibility(View.GONE);
				tvLoading.setVisibility(View.GONE);
				// 查询的是我单前的最大页数
				if (mPage < mMaxPage) {
					// mPage advances before the request, so netBack sees a page greater than 1 and
					// appends. A failed page steps it back, so the next stop asks for it again.
					mLoading = true;
					mPage++;
					initData(String.valueOf(mPage));
					loadingView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					tvLoading.setVisibility(View.VISIBLE);
				} else {
					// When no page remains, the footer and its contents are hidden.
					loadingView.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.GONE);
					tvLoading.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluation_back:// 返回键
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加收藏
	 */
	private void AddCollect() {
		dailog.loading();
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("skuId",
					SecurityUtils.encode2Str(mProductDetail.getSkuId()));
			param.put("userId",
					SecurityUtils.encode2Str(new SharePref(this).getuserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		netService.connectServiceReturnResponse(ProductEvaluationActivity.this,
				param, this, DelCollectResponse.class,
				"Bus600801", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// Dismissed on every callback, including page requests that never showed it.
		if (dailog != null) {
			dailog.dismissDialog();
		}

		if (ob != null && ob instanceof EvaluationCheckResponse) {
			// mPage is 1 only for the first load; the scroll path raises it before each later
			// request.
			if (mPage == 1) {
				EvaluationCheckResponse mItem = (EvaluationCheckResponse) ob;
				// "000000" with reviews fills the list. No reviews, or "000001", hides the list
				// and shows the empty message. Any other code shows the request-failed message.
				if ("000000".equals(mItem
						.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						mNum.setText("(" + mItem.getMaxNum() + ")");
						mList.clear();
						mList.addAll(mItem.getDoc());
						mAdapter.notifyDataSetChanged();
						// getMaxNum must be numeric text or parseInt throws. Example: 25 reviews
						// leave 5 over, giving 2 + 1 = 3 pages; 20 reviews give exactly 2.
						mMaxNum = Integer.parseInt(mItem.getMaxNum());
						if (mMaxNum % 10 > 0) {
							mMaxPage = mMaxNum / 10 + 1;
						} else {
							mMaxPage = mMaxNum / 10;
						}

						mLoadingLayout.setVisibility(View.GONE);
						mEvaluationListView.setVisibility(View.VISIBLE);
					} else {
						mEvaluationListView.setVisibility(View.GONE);
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("暂无该商品的评论信息");
					}
				} else if ("000001".equals(mItem
						.getRetcode())) {
					mEvaluationListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("暂无该商品的评论信息");
				} else {
					mEvaluationListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("请求失败，请稍后再试");
				}
			} else {
				EvaluationCheckResponse mItem = (EvaluationCheckResponse) ob;
				if ("000000".equals(mItem
						.getRetcode())) {
					// Later pages append and recount; a non-success code leaves the list as it
					// was.
					mList.addAll(mItem.getDoc());
					mMaxNum = Integer.parseInt(mItem.getMaxNum());
					if (mMaxNum % 10 > 0) {
						mMaxPage = mMaxNum / 10 + 1;
					} else {
						mMaxPage = mMaxNum / 10;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
			// On the last page the footer row goes, so the bottom check then compares against the
			// reviews alone. A first page holding 10 or fewer reviews drops it at once.
			if (mPage == mMaxPage) {
				mEvaluationListView.removeFooterView(loadingView);
			}
		}
		// Only a page load sets mLoading, and a DelCollectResponse answers the collect request, so
		// it must not clear the flag. Anything other than a successful EvaluationCheckResponse,
		// null included, undoes the page advance.
		if (mLoading && !(ob instanceof DelCollectResponse)) {
			mLoading = false;
			if (!(ob instanceof EvaluationCheckResponse
					&& "000000".equals(((EvaluationCheckResponse) ob).getRetcode()))) {
				mPage--;
			}
		}
	}

	/**
	 * 请求失败页面显示
	 * 
	 * @param text
	 */
	private void RequstFailed(String text) {
		// Adds a centred column with the failed image and message to mAll on top of what is
		// already there; nothing here removes it again.
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 0, 100);

		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 0, 0, 0);

		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(15f);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		ll.addView(tv, ivlp);
		mAll.addView(ll, lllp);
	}

	/**
	 * 设置图片加载配置
	 */
	void setDisplayImageOptions() {
		// One placeholder image covers loading, failure and empty addresses, and the fade-in
		// displayer is given 0 as its duration.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.showImageOnFail(R.drawable.default_load9) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.default_load9) // 设置图片在下载过程中的图片
				.showImageForEmptyUri(R.drawable.default_load9) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
	}
}
