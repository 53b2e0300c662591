/*
 * Loads complaint-eligible orders page by page from a remote service and shows them in a ListView
 * with a pull-to-refresh header and a loading footer. initData and initDataNew send the same
 * request for the current page. netBack handles the reply: it resets the list on page 1, appends
 * each new page, and stops paging when a page comes back shorter than num. Reaching the last row
 * through scrolling calls another for the next page, while pull-to-refresh, refreshList and a
 * cancelled complaint result reset to page 1.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ApplyDoc;
import com.dorvalix.cloudcentral.bean.ApplyResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComplaintOrderFragment extends BaseFragment implements OnScrollListener, UICallBack, OnHeaderRefreshListener {

	private ListView listView;

	private ComplaintOrderAdapter adapter;

	private ArrayList<ApplyDoc> docs;
	private ArrayList<ApplyDoc> docsMore;

	private View mView;
	private TextView tvFaceMessage;
	private LinearLayout llLoading, llKuFace;
	private int lastVisibileItem;
	private View view;

	/**
	 * ifGet stays true while more pages may exist. loading blocks scroll-triggered requests while
	 * a request sent by initData is pending.
	 */
	private boolean ifGet = true;
	private boolean loading = false;

	/**
	 * page is the next page to request and grows only after a successful reply. num is the page
	 * size and also the threshold that marks the last page.
	 */
	private int page = 1, num = 10;
	private PullToRefreshView mPullToRefreshView;

	private View viewReflash;
	private final int APPLY = 33;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.complaint_market_listview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because initData and netBack use the views and adapter it creates.
		init();
		initData();

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/** 初始化控件 **/
	private void init() {
		docs = new ArrayList<ApplyDoc>();

		listView = (ListView) view.findViewById(R.id.apply_exchanged_lv);
		adapter = new ComplaintOrderAdapter(getActivity(), docs);
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_test, null);

		llLoading = (LinearLayout) mView.findViewById(R.id.loading_test);
		llLoading.setVisibility(View.GONE);
		llKuFace = (LinearLayout) view.findViewById(R.id.apply_exchanged_get_message);
		tvFaceMessage = (TextView) view.findViewById(R.id.tv_no_message_apply_exchanged);
		viewReflash = view.findViewById(R.id.apply_exchanged_loading_layout);
		viewReflash.setVisibility(View.GONE);

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.apply_exchanged_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		TextView textView = new TextView(getActivity());
		textView.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		// Adds a zero-height header. Header and footer are added before setAdapter, and both count
		// in listView.getCount, which the scroll check relies on.
		textView.setHeight(DisplayUtil.dip2px(getActivity(), 0));
		textView.setBackgroundResource(R.color.white);
		listView.addHeaderView(textView);
		listView.addFooterView(mView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	/** 初始化数据 **/
	private void initData() {
		llKuFace.setVisibility(View.GONE);
		if (ifGet) {
			loading = true;
			if (page == 1) {
				viewReflash.setVisibility(View.VISIBLE);
			}
			// If encoding a value throws, the trace is printed and the request is still sent with
			// the entries already put.
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
				param.put("type", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page + ""));
				param.put("num", SecurityUtils.encode2Str(num + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, ApplyResponse.class, "Bus603301", "simple");
		}
	}

	/** 初始化数据 **/
	private void initDataNew() {
		// Sends the same request as initData without setting loading or showing the full-screen
		// loading view, so the pull-to-refresh header is the only progress indicator.
		llKuFace.setVisibility(View.GONE);
		if (ifGet) {
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
				param.put("type", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page + ""));
				param.put("num", SecurityUtils.encode2Str(num + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, ApplyResponse.class, "Bus603301", "simple");
		}
	}

	/** 控制底部条 **/
	private void another() {
		// The footer spinner shows only while more pages may exist. Once ifGet is false, initData
		// sends nothing.
		if (ifGet) {
			llLoading.setVisibility(View.VISIBLE);

		} else {
			llLoading.setVisibility(View.GONE);

		}
		initData();
	}

	/** 更新列表 **/
	private void updataList(ArrayList<ApplyDoc> docsList) {
		adapter.update(docsList);

	}

	public void refreshList() {
		// Resetting page to 1 makes netBack replace the list rather than append to it.
		ifGet = true;
		page = 1;
		initDataNew();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		ifGet = true;
		page = 1;
		initDataNew();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ComplaintOrderAdapter starts this request on the activity, which forwards the result
		// here while this fragment is visible.
		if (requestCode == APPLY) {
			if (resultCode == Activity.RESULT_CANCELED) {
				ifGet = true;
				page = 1;
				initDataNew();
			}
		}
	}

	/**
	 * 返回参数
	 * */
	@Override
	public void netBack(Object ob) {
		loading = false;
		if (viewReflash.getVisibility() == View.VISIBLE) {
			viewReflash.setVisibility(View.GONE);
		}
		// page is 1 only for a first-page request, so the list starts over. The adapter keeps the
		// old list until updataList hands it the new one.
		if (page == 1) {
			docs = new ArrayList<ApplyDoc>();
		}
		mPullToRefreshView.onHeaderRefreshComplete();
		if (ob instanceof ApplyResponse) {
			ApplyResponse applyResponse = (ApplyResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(applyResponse.getRetcode())) {
				if ("000000".equals(applyResponse.getRetcode())) {
					page++;
					docsMore = new ArrayList<ApplyDoc>();
					docsMore = (ArrayList<ApplyDoc>) applyResponse.getDoc();
					if (docsMore == null) {
						docsMore = new ArrayList<ApplyDoc>();
					}
					// A page shorter than num is the last one. For example, with num 10, a reply
					// of 4 docs clears ifGet, and later scrolls stop requesting.
					if (docsMore.size() < num) {
						ifGet = false;
						llLoading.setVisibility(View.GONE);
					}
					if (docsMore.size() == 0) {
					}
					docs.addAll(docsMore);
					// An empty page has already cleared ifGet above, so this update runs for every
					// successful reply.
					if (!(ifGet && docsMore.size() == 0)) {
						llLoading.setVisibility(View.GONE);
						updataList(docs);
					}

					if (!GeneralUtils.isNotNullOrZeroSize(docs)) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无可投诉的订单");
					}
				} else if ("000001".equals(applyResponse.getRetcode())) {
					// page is not advanced on failure, so this message shows only when a request
					// for page 1 or 2 failed. Failures on deeper pages show nothing.
					if (page <= 2) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无可投诉的订单");
					}
				} else {
					if (page <= 2) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText(applyResponse.getRetinfo());
					}
				}
			} else {
				if (page <= 2) {
					llKuFace.setVisibility(View.VISIBLE);
					tvFaceMessage.setText("请求失败，请稍后再试");
				}
			}
		}
	}

	/**
	 * 滚动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the header and footer. For example, a first
		// visible index of 5 with 7 rows visible gives 11.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more when scrolling stops with the footer visible and no request pending. For
		// example, 10 docs plus header and footer make getCount 12, so a last index of 11 calls
		// another.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == listView.getCount() && !loading) {
			another();
		}
	}
}
