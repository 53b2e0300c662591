/*
 * Shows a paged list of food-court sellers for the shop id stored in SharePref_Shop, loading ten
 * per request and appending more when the user scrolls to the bottom. initData sends the
 * "Bus302101" request. netBack either rebuilds the list for page one or appends later pages, and
 * works out the page count from the server's total. The scroll callbacks decide when to ask for
 * the next page. mPage, mMaxPage and the mLoading flag are shared between the scroll callbacks and
 * netBack; mLoading stops a second page request from starting while one is pending. A seller
 * returned from the detail screen replaces its old entry in place.
 */
package com.dorvalix.cloudcentral.ui.home.foodcourt;

import android.content.Intent;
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
import com.dorvalix.cloudcentral.bean.FoodCourtListResponse;
import com.dorvalix.cloudcentral.bean.SellerItem;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 美食天地 列表
* @ClassName: FoodCourtListActivity
*/
public class FoodCourtListActivity extends BaseActivity implements
						View.OnClickListener,UICallBack,AbsListView.OnScrollListener {
	
	private TextView new_title;
	private ImageView mBack;
	private LinearLayout mAll;
	/** 列表 */
	private ListView mListView;
	/** 列表适配 */
	private SellerAdapter mAdapter;
	/** 列表数据 */
	private ArrayList<SellerItem> mList = new ArrayList<SellerItem>();
	/**返回的单个商铺详情**/
	private SellerItem mItem;
	/** 底部加载 */
	private View loadingMore,mLoadingLayout;
	
	private ProgressBar mProgressBar;
	private TextView tvLoading;
	/**
	 * Current page, starting at 1. netBack treats page 1 as a full reload and any later page as an
	 * append.
	 */
	private int mPage = 1;
	/**
	 * True from sending a next-page request until netBack runs.
	 */
	private boolean mLoading = false;
	private String storeId;
	
	private int lastVisibileItem;
	public int visibleIndex = 10;
	/**
	 * Total item count from the last successful response. mMaxPage is this count divided by ten,
	 * rounded up.
	 */
	public int mMaxNum = 0;
	public int mMaxPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodcourt_list_activity);
		initView();
		initData(String.valueOf(mPage));
	}
	
	private void initView(){
		mAll = (LinearLayout) findViewById(R.id.foodcourt_list_main);
		mBack = (ImageView) findViewById(R.id.new_back_img);
		new_title = (TextView) findViewById(R.id.new_title);
		new_title.setText("美食天地");
		mBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.foodcourt_list_listview);
		mListView.setOnScrollListener(this);
		mLoadingLayout = findViewById(R.id.loading_layout); 
		// The loading layout stays visible until the first response arrives, and netBack then
		// hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		// Footer holding a progress bar and text. It is attached to the list only when more pages
		// exist.
		loadingMore = (View) getLayoutInflater().inflate(
				R.layout.loading, null);
		mProgressBar = (ProgressBar) loadingMore
				.findViewById(R.id.progressbar_moredata);
		tvLoading = (TextView) loadingMore.findViewById(R.id.textview_loading);
	}
	
	private void initData(String page){
		storeId = new SharePref_Shop(this).getShopID();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", storeId);
		param.put("page", page);
		// The page size "10" must match the divisor of 10 in netBack and its more-than-ten check
		// for the footer.
		param.put("num", "10");
		ConnectService.instance().connectServiceReturnResponse(this, param, this, FoodCourtListResponse.class,"Bus302101","none");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, used when scrolling stops to tell whether the end of the
		// list is on screen.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the final list entry visible and no request pending.
		// getCount includes any attached footer, so the footer itself must be on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 1 == mListView.getCount() && !mLoading) {
			mProgressBar.setVisibility(View.GONE);
			tvLoading.setVisibility(View.GONE);
			// With 23 items mMaxPage is 3, so pages 2 and 3 are requested on the next two scrolls
			// to the end. Once page 3 is reached, the footer is hidden instead.
			if (mPage < mMaxPage) {
				mLoading = true;
				mPage++;
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(loadingMore);
				}
				// mPage has already been advanced here, so netBack sees a page above 1 and
				// appends.
				initData(String.valueOf(mPage));
				loadingMore.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.VISIBLE);
			} else {
				loadingMore.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				tvLoading.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:
			finish();
			break;
		default:
			break;
		}
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request code 0 is the one SellerAdapter uses to open FoodCourtDetailActivity. A
			// result code of 20 with an "item" extra carries the updated seller.
			if (resultCode == 20 && data != null) {
				mItem = new SellerItem();
				mItem = (SellerItem) data.getSerializableExtra("item");
				// Swaps the returned seller into the position whose id matches, which keeps the
				// list order, then refreshes the adapter.
				for (int i = 0; i < mList.size(); i++) {
					if (mItem.getId().equals(mList.get(i).getId())) {
						mList.remove(i);
						mList.add(i, mItem);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void netBack(Object ob) {
		// Cleared before the type check, so any callback unblocks the next page request.
		mLoading = false;
		if(ob instanceof FoodCourtListResponse){
			if (mPage == 1) {
				FoodCourtListResponse mItem = (FoodCourtListResponse) ob;
				if ("000000".equals(mItem.getRetcode())) {
					if (mItem.getDoc().size() > 0) {
						// The footer is removed before the list is rebuilt. It is added back only
						// if more than ten items exist, that is, more than one page.
						mListView.removeFooterView(loadingMore);
						mList.clear();
						mList.addAll(mItem.getDoc());
						// maxNum must be numeric text. For example, "23" gives 23 % 10 = 3, so
						// mMaxPage is 2 + 1 = 3, while "20" gives exactly 2.
						mMaxNum = Integer.parseInt(mItem.getMaxNum());
						if (mMaxNum % 10 > 0) {
							mMaxPage = (int) ((mMaxNum / 10) + 1);
						} else {
							mMaxPage = (int) (mMaxNum / 10);
						}
						// Every page-one response creates a new adapter, and the footer is added
						// before setAdapter.
						mAdapter = new SellerAdapter(this, mList);
						if (mMaxNum > 10) {
							mListView.addFooterView(loadingMore);
						}
						mListView.setAdapter(mAdapter);
						mLoadingLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingLayout.setVisibility(View.GONE);
						// An empty first page shows the same "no sellers" view as retcode
						// "000001".
						RequstFailed("暂无商户列表信息");
					}

				} else if ("000001".equals(mItem.getRetcode())) {
					mListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("暂无商户列表信息");
				} else {
					mListView.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("请求失败，请稍后再试");
				}
			} else {
				FoodCourtListResponse mItem = (FoodCourtListResponse) ob;
				if ("000000".equals(mItem.getRetcode())) {
					mListView.removeFooterView(loadingMore);
					// Later pages append to the same list object the adapter holds, so
					// notifyDataSetChanged is enough when the adapter already exists.
					mList.addAll(mItem.getDoc());
					mMaxNum = Integer.parseInt(mItem.getMaxNum());
					if (mMaxNum % 10 > 0) {
						mMaxPage = (int) ((mMaxNum / 10) + 1);
					} else {
						mMaxPage = (int) (mMaxNum / 10);
					}
					if (mAdapter == null) {
						mAdapter = new SellerAdapter(this, mList);
						if (mMaxNum > 10) {
							mListView.addFooterView(loadingMore);
						}
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					mListView.removeFooterView(loadingMore);
					// After a failed later page the counter steps back, so the next scroll to the
					// end asks for the same page again.
					mPage--;
				}
			}
		}
	}

	/**
	 * Builds a centred column with a failure image and the message, and adds it to the root
	 * layout. Each call adds another one, and nothing in this class removes it.
	 */
	private void RequstFailed(String message) {
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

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
		tv.setText(message);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);

		ll.addView(iv, ivlp);
		// Reuses ivlp, so the text also wraps its content.
		ll.addView(tv, ivlp);

		mAll.addView(ll, lllp);
	}
	

}
