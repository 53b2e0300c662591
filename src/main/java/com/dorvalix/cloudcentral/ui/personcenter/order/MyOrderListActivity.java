/*
 * Shows the signed-in user's orders as a paged list, filtered by four status tabs. Each load
 * builds an encoded parameter map with page, page size and optional status, and sends it through
 * ConnectService with this activity as the callback. netBack receives both list replies and
 * cancel-order replies, then updates the shared paging state: page, ifGet and loadingMore. Tab
 * clicks, pull-to-refresh, a new intent and a successful cancel all reset to page 1, while
 * scrolling to the bottom asks for the next page. The footer spinner is removed once a page comes
 * back shorter than num.
 */
package com.dorvalix.cloudcentral.ui.personcenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MyOrderListCancelResponse;
import com.dorvalix.cloudcentral.bean.MyOrderListDoc;
import com.dorvalix.cloudcentral.bean.MyOrderListDocList;
import com.dorvalix.cloudcentral.bean.MyOrderListResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderListActivity extends BaseActivity implements OnHeaderRefreshListener,
		OnScrollListener, UICallBack {
	private LinearLayout llRight, llLeft;
	private TextView tvTitle, tvAll, tvFaceMessage, tvWaitPay, tvWaitGet, tvWaitDiscuss;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The 1-based page to request next; reset to 1 by every refresh path and raised by one for
	 * each load-more.
	 */
	private int page = 1;
	private String orderStatus;
	/**
	 * Page size sent to the server; a reply with fewer rows than this ends paging.
	 */
	private int num = 10;
	private View mView;
	private NetLoadingDailog dailog;
	private LinearLayout llKuFace;

	private ListView listView;
	/**
	 * Index of the last row on screen, counting the header and footer rows the list adds.
	 */
	private int lastVisibileItem;

	private int backSize = 0;

	/**
	 * While true more pages may exist; once cleared, no load-more or load request is sent until a
	 * refresh path sets it again.
	 */
	private boolean ifGet = true;

	/**
	 * Guards against a second load-more starting before netBack has handled the first.
	 */
	private boolean loadingMore = false;

	private Handler mHandler;
	private View viewReflash;
	private LinearLayout llLoading;

	private MyOrderListAdapter adapter;
	/**
	 * docLists holds every row loaded so far, and docLists_more holds only the rows from the
	 * latest reply.
	 */
	private ArrayList<MyOrderListDoc> docLists, docLists_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list);
		initTitle();
		init();
		initData();
		addListener();

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
		llRight = (LinearLayout) findViewById(R.id.title_call_layout);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("我的订单");
		llRight.setVisibility(View.GONE);
		llLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		docLists = new ArrayList<MyOrderListDoc>();
		listView = (ListView) findViewById(R.id.my_order_list_lv);
		tvAll = (TextView) findViewById(R.id.my_order_list_all_tv);
		tvWaitPay = (TextView) findViewById(R.id.my_order_list_wait_pay_tv);
		tvWaitGet = (TextView) findViewById(R.id.my_order_list_wait_get_tv);
		tvWaitDiscuss = (TextView) findViewById(R.id.my_order_list_wait_discuss_tv);

		adapter = new MyOrderListAdapter(docLists, this, this);
		// The footer view carries the load-more spinner, which stays hidden until another() shows
		// it.
		mView = LayoutInflater.from(this).inflate(R.layout.loading_test, null);
		llLoading = (LinearLayout) mView.findViewById(R.id.loading_test);
		llLoading.setVisibility(View.GONE);

		llKuFace = (LinearLayout) findViewById(R.id.shopping_cart_store_get_message);
		tvFaceMessage = (TextView) findViewById(R.id.tv_no_message_store_detail);

		viewReflash = findViewById(R.id.my_order_list_loading_layout);
		viewReflash.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.my_order_list_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// A zero-height header row; it still counts in listView.getCount(), which the scroll check
		// relies on.
		TextView textView = new TextView(this);
		textView.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		textView.setHeight(DisplayUtil.dip2px(this, 0));
		textView.setBackgroundResource(R.color.white);
		
		listView.addHeaderView(textView);
		listView.addFooterView(mView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		dailog = new NetLoadingDailog(this);
		
		// The caller may preselect a tab (0 to 3); with no extra the "all" tab is used.
		int textNumGet = getIntent().getIntExtra("text_num_get", 0);
		clearTextColor(textNumGet);
	}

	private void addListener() {
		tvAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearTextColor(0);
				ifGet = true;
				page = 1;
				initDataNew(true);
			}
		});
		tvWaitPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearTextColor(1);
				ifGet = true;
				page = 1;
				initDataNew(true);
			}
		});
		tvWaitGet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearTextColor(2);
				ifGet = true;
				page = 1;
				initDataNew(true);
			}
		});
		tvWaitDiscuss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearTextColor(3);
				ifGet = true;
				page = 1;
				initDataNew(true);
			}
		});
	}

	/**
	 * Paints all four tabs black, highlights the chosen one and sets orderStatus to its filter.
	 * Tab 0 uses an empty status, so no filter is sent; any other number leaves orderStatus
	 * unchanged.
	 */
	private void clearTextColor(int textNum) {
		tvAll.setTextColor(getResources().getColor(R.color.black_color));
		tvWaitPay.setTextColor(getResources().getColor(R.color.black_color));
		tvWaitGet.setTextColor(getResources().getColor(R.color.black_color));
		tvWaitDiscuss.setTextColor(getResources().getColor(R.color.black_color));
		switch (textNum) {
		case 0:
			orderStatus = "";
			tvAll.setTextColor(getResources().getColor(R.color.home_red_color));
			break;
		case 1:
			orderStatus = "1";
			tvWaitPay.setTextColor(getResources().getColor(R.color.home_red_color));
			break;
		case 2:
			orderStatus = "2";
			tvWaitGet.setTextColor(getResources().getColor(R.color.home_red_color));
			break;
		case 3:
			orderStatus = "3";
			tvWaitDiscuss.setTextColor(getResources().getColor(R.color.home_red_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Initial and load-more request. The full-screen loading view appears only for page 1, and
	 * nothing is sent once ifGet is false.
	 */
	private void initData() {
		llKuFace.setVisibility(View.GONE);
		if (ifGet) {
			if (page == 1) {
				viewReflash.setVisibility(View.VISIBLE);
			}
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
				param.put("time", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page + ""));
				param.put("num", SecurityUtils.encode2Str(num + ""));
				// The status filter is added only when a tab other than "all" set a non-empty
				// value.
				if (GeneralUtils.isNotNullOrZeroLenght(orderStatus)) {
					param.put("orderStatus", SecurityUtils.encode2Str(orderStatus));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply arrives later in netBack; this method does not wait for it.
			ConnectService.instance().connectServiceReturnResponse(this, param, this,
					MyOrderListResponse.class, "Bus500502", "simple");
		}
	}

	/**
	 * Same request as initData but with no loading view or dialog. It is used after a cancel,
	 * whose dialog is still showing until the list reply dismisses it.
	 */
	private void initDataAgain() {
		llKuFace.setVisibility(View.GONE);
		if (ifGet) {
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
				param.put("time", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page + ""));
				param.put("num", SecurityUtils.encode2Str(num + ""));
				if (GeneralUtils.isNotNullOrZeroLenght(orderStatus)) {
					param.put("orderStatus", SecurityUtils.encode2Str(orderStatus));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(this, param, this,
					MyOrderListResponse.class, "Bus500502", "simple");
		}
	}

	/**
	 * Asks for confirmation, then sends a cancel request for the row at position; the reply is
	 * handled in netBack.
	 */
	public void cancelOrder(final int position) {
		DialogUtil.showTwoButtonDialog(this, "温馨提示", "确定取消订单吗？", new DialogCallBack() {

			@Override
			public void dialogBack() {
				dailog.loading();
				Map<String, String> param = new HashMap<String, String>();
				try {
					param.put("userId", SecurityUtils.encode2Str(Global.getUserId(MyOrderListActivity.this)));
					// For type "3" rows, the identifier sent is the first sub-order's orderId;
					// otherwise it is the row's payNo. The type parameter is "0" in both cases.
					if (docLists.get(position).getType().equals("3")) {
						param.put("num", SecurityUtils.encode2Str(docLists.get(position).getList().get(0)
								.getOrderId()));
						param.put("type", SecurityUtils.encode2Str("0"));
					} else {
						param.put("num", SecurityUtils.encode2Str(docLists.get(position).getPayNo()));
						param.put("type", SecurityUtils.encode2Str("0"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ConnectService.instance().connectServiceReturnResponse(MyOrderListActivity.this, param,
						MyOrderListActivity.this, MyOrderListCancelResponse.class, "Bus501801", "simple");
			}
		});
	}

	/**
	 * Request used by the tab clicks and pull-to-refresh; showDialog picks whether the modal
	 * loading dialog appears. The pull-to-refresh header supplies its own indicator.
	 */
	private void initDataNew(boolean showDialog) {
		llKuFace.setVisibility(View.GONE);
		if (ifGet) {
			if(showDialog){
				dailog.loading();
			}
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
				param.put("time", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page + ""));
				param.put("num", SecurityUtils.encode2Str(num + ""));
				if (GeneralUtils.isNotNullOrZeroLenght(orderStatus)) {
					param.put("orderStatus", SecurityUtils.encode2Str(orderStatus));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(this, param, this,
					MyOrderListResponse.class, "Bus500502", "simple");
		}
	}

	private void updataList(ArrayList<MyOrderListDoc> docLists) {
		adapter.updata(docLists);
	}

	/**
	 * Load-more step: it shows the footer spinner while more pages may exist, then requests the
	 * current page.
	 */
	private void another() {
		if (ifGet) {
			llLoading.setVisibility(View.VISIBLE);
		} else {
			llLoading.setVisibility(View.GONE);
		}

		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, with rows 5 to 14 visible, this gives 5 + 10 - 1 = 14.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the last row (the footer) on screen. For
		// example, 10 orders plus header and footer give a count of 12, which matches when
		// lastVisibileItem is 11.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 1 == listView.getCount() && ifGet && !loadingMore) {
			loadingMore = true;
			page++;
			another();
		}
	}

	@Override
	public void netBack(Object ob) {
		if (viewReflash.getVisibility() == View.VISIBLE) {
			viewReflash.setVisibility(View.GONE);
		}
		mPullToRefreshView.onHeaderRefreshComplete();

		MyOrderListCancelResponse cancel;
		// A successful cancel reloads page 1 and leaves the dialog to be dismissed by the list
		// reply. Any other result dismisses the dialog here.
		if (ob instanceof MyOrderListCancelResponse) {
			cancel = (MyOrderListCancelResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(cancel.getRetcode())) {
				if ("000000".equals(cancel.getRetcode())) {
					ifGet = true;
					page = 1;
					initDataAgain();
				} else {
					ToastUtil.makeText(this, cancel.getRetinfo(), false);
					if(null != dailog){
						dailog.dismissDialog();
					}
				}
			} else {
				ToastUtil.showError(this);
				if(null != dailog){
					dailog.dismissDialog();
				}
			}
		}

		MyOrderListResponse test;
		// A list reply always dismisses the dialog, whether it succeeds or fails.
		if (ob instanceof MyOrderListResponse) {
			if(null != dailog){
				dailog.dismissDialog();
			}
			test = (MyOrderListResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(test.getRetcode())) {
				if ("000000".equals(test.getRetcode())) {
					docLists_more = new ArrayList<MyOrderListDoc>();
					// A null doc is turned into an empty list, so the size checks below can run.
					docLists_more = (ArrayList<MyOrderListDoc>) test.getDoc();

					if (docLists_more == null) {
						docLists_more = new ArrayList<MyOrderListDoc>();
					}

					// A short page means this is the last page. For example, 4 rows when num is 10
					// stops paging and removes the footer.
					if (docLists_more.size() < num) {
						ifGet = false;
						listView.removeFooterView(mView);
					}
					if (docLists_more.size() == 0) {

					}
					// A successful first page or refresh starts a fresh list, so it replaces the
					// old rows instead of appending.
					if (page == 1) {
						docLists = new ArrayList<MyOrderListDoc>();
					}
					docLists.addAll(docLists_more);

					// The adapter is refreshed with the whole accumulated list, not just the new
					// rows.
					if (ifGet && docLists_more.size() == 0) {
					} else {
						llLoading.setVisibility(View.GONE);
						updataList(docLists);
					}
					// The empty-state panel appears when, after merging, there are still no rows
					// at all.
					if (!GeneralUtils.isNotNullOrZeroSize(docLists)) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无订单信息");
					}
				} else if ("000001".equals(test.getRetcode())) {
					// Error messages appear only for the first two pages, so a failed later
					// load-more keeps the rows already shown.
					if (page <= 2) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无订单信息");
					}
				} else {
					if (page <= 2) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText(test.getRetinfo());
					}
				}
			} else {
				if (page <= 2) {
					llKuFace.setVisibility(View.VISIBLE);
					tvFaceMessage.setText("请求失败，请稍后再试");
				}
			}
		}
		// A failed load-more (error code or no reply) asks for the same page again next time.
		if (loadingMore && !(ob instanceof MyOrderListCancelResponse)) {
			loadingMore = false;
			// Only a list reply with the success code keeps the increased page; anything else
			// steps back. For example, a failed load of page 3 returns page to 2.
			if (page > 1 && !(ob instanceof MyOrderListResponse
					&& "000000".equals(((MyOrderListResponse) ob).getRetcode()))) {
				page--;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		ifGet = true;
		page = 1;
		initDataNew(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ifGet = true;
		page = 1;
		initData();
	}
}
