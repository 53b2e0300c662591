/*
 * Shows the signed-in user's customers as a list that loads 10 at a time. onCreate builds the
 * views and requests page 1. netBack either replaces the list (page 1) or appends to it (later
 * pages), then binds or refreshes CustomAdapter. The scroll callbacks record the last visible row,
 * and once scrolling stops at the bottom they add the loading footer and request the next page.
 * mPage is the state these paths share: it picks the request page, decides replace versus append,
 * and is reset to 1 when a child screen returns RESULT_OK.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CustomBean;
import com.dorvalix.cloudcentral.bean.CustomResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.adapter.CustomAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: MyCentralCustomActivity
 * @Description: 我的客户
 */
public class MyCentralCustomActivity extends BaseActivity implements
		View.OnClickListener, UICallBack, AbsListView.OnScrollListener {

	private TextView new_title;
	private ImageView mBack;

	private LinearLayout title_back_layout;
	private ListView mListView;

	// 没网络提醒
	private View loading_failed;
	private TextView loading_failed_txt;

	private NetLoadingDailog dailog;

	private CustomAdapter customAdapter;
	/**
	 * One-based page number. netBack reads it to choose between replacing and appending, and it is
	 * stepped back by one when a later page leaves the list short.
	 */
	private int mPage = 1;
	public int visibleIndex = 10;
	// 存取列表总数
	public int mMaxNum = 0;

	public int mMaxPage = 0;
	// 列表底部正在加载
	private View loadingMore;
	private ProgressBar mProgressBar;
	private TextView tvLoading;

	private View mLoadingLayout;

	/**
	 * Backing list for CustomAdapter. Page 1 swaps in the response's own list, and later pages are
	 * appended to it in place, so notifyDataSetChanged is enough to show them.
	 */
	private ArrayList<CustomBean> tempPlans = new ArrayList<CustomBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_central_custom);
		initView();
		initData(String.valueOf(mPage));
	}

	/**
	 * @Description: 初始化界面
	 */
	private void initView() {
		dailog = new NetLoadingDailog(this);
		title_back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
		new_title = (TextView) findViewById(R.id.new_title);
		mBack = (ImageView) findViewById(R.id.new_back_img);
		new_title.setText("我的客户");
		mBack.setOnClickListener(this);

		loading_failed = findViewById(R.id.loading_failed);
		loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.custom_list_listview);

		// Inflated with no parent. It joins the ListView as a footer only when the user scrolls to
		// the bottom.
		loadingMore = getLayoutInflater().inflate(R.layout.loading, null);
		mProgressBar = (ProgressBar) loadingMore
				.findViewById(R.id.progressbar_moredata);
		tvLoading = (TextView) loadingMore
				.findViewById(R.id.textview_loading);

		mListView.setOnScrollListener(this);
	}

	/**
	 * @Description: 获取我的客户列表
	 * @param page
	 */
	private void initData(String page) {
		SharePref pref = new SharePref(this);
		Map<String, String> param = new HashMap<String, String>();
		try {
			// Each value goes through SecurityUtils.encode2Str. If encoding throws, the trace is
			// printed and the request is still sent with whatever entries were put before the
			// failure.
			param.put("userId",
					SecurityUtils.encode2Str(pref.getuserId()));
			param.put("page", SecurityUtils.encode2Str(page));
			// Page size is fixed at 10, the same threshold netBack uses to judge a short list.
			param.put("num", SecurityUtils.encode2Str("10"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is parsed as CustomResponse and delivered to netBack, because this activity is
		// the UICallBack.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, CustomResponse.class, "Bus603901", "simple");
	}

	/**
	 * @Description: 无网络、无数据提示方法
	 * @param text
	 */
	private void noMessage(String text) {
		loading_failed.setVisibility(View.VISIBLE);
		loading_failed_txt.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Reloads from page 1 when a child screen returns RESULT_OK.
			mPage = 1;
			initData(String.valueOf(mPage));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof CustomResponse) {
			CustomResponse customResponse = (CustomResponse) ob;
			// A null or empty retcode hides the list and shows the failure text. "000000" is
			// success. Any other code only removes the loading footer.
			if (GeneralUtils
					.isNotNullOrZeroLenght(customResponse.getRetcode())) {
				if ("000000".equals(customResponse.getRetcode())) {
					mLoadingLayout.setVisibility(View.GONE);
					if (mPage == 1) {
						tempPlans.clear();
						tempPlans = customResponse.getDoc();
						if (tempPlans.size() < 1) {
							noMessage("您没有添加客户");
						}
					} else {
						tempPlans.addAll(customResponse.getDoc());
					}
					mListView.setVisibility(View.VISIBLE);
					if (mPage == 1) {
						// A fresh adapter on every page-1 load lets a reload from onActivityResult
						// rebind the list from scratch.
						customAdapter = new CustomAdapter(this, tempPlans);
						mListView.setAdapter(customAdapter);
					} else {
						// Checks the combined list size, not the page size. For example, a page-2
						// reply that leaves 7 rows in total hides the footer and sets mPage back
						// to 1, so the next scroll asks for page 2 again.
						if (tempPlans.size() < 10) {
							loadingMore.setVisibility(View.GONE);
							mProgressBar.setVisibility(View.GONE);
							tvLoading.setVisibility(View.GONE);
							mPage = mPage - 1;
								}
						customAdapter.notifyDataSetChanged();
						}
				} else {
					mListView.removeFooterView(loadingMore);
				}
			} else {
				mListView.setVisibility(View.GONE);
				mLoadingLayout.setVisibility(View.GONE);
				noMessage("请求失败，请稍后再试");
				}
			}
		}



	/** The last visibile item */
	private int lastVisibileItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Absolute index of the last visible row, counting the footer. For example, first row 3
		// with 8 visible gives 10.
		this.lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且已到列表底部时加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 1 == mListView.getCount()) {
			mProgressBar.setVisibility(View.GONE);
			tvLoading.setVisibility(View.GONE);
			mPage++;
			// Removing before adding keeps the footer from being attached twice on repeated bottom
			// scrolls.
			mListView.removeFooterView(loadingMore);
			mListView.addFooterView(loadingMore);
			initData(String.valueOf(mPage));
			loadingMore.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			tvLoading.setVisibility(View.VISIBLE);
			}

	}
}
