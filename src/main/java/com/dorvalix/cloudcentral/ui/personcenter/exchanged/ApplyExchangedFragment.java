/*
 * Shows the current user's orders that can be returned or exchanged, loaded page by page from the
 * "Bus501401" service into a ListView backed by ApplyListviewAdapter. A first load, a pull-down
 * refresh or a refreshList call starts again at page 1. Scrolling to the footer requests the next
 * page. Every reply arrives in netBack, which either rebuilds or extends docs, advances page and
 * decides whether more pages may exist. The fields page, ifGet and loading carry that paging state
 * between requests and replies.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyExchangedFragment extends BaseFragment implements AbsListView.OnScrollListener,UICallBack,PullToRefreshView.OnHeaderRefreshListener{	
	private View view;
	
	/**
	 * Accumulated rows across all loaded pages; netBack replaces it with a fresh list on a page-1
	 * reply and hands it to the adapter.
	 */
	private ArrayList<ApplyDoc> docs;
	private ArrayList<ApplyDoc> docsMore;
	
	/**
	 * Next page to request; it starts at 1 and only a "000000" reply advances it.
	 */
	private int page=1;
	/**
	 * Page size sent to the server; a reply shorter than this ends paging.
	 */
	private int num=10;
	
	private int lastVisibileItem;
	
	private ListView listView;
	private ApplyListviewAdapter adapter;
	
	private View viewReflash;
	
	private LinearLayout llKuFace;
	private TextView tvFaceMessage;
	
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Whether further pages may exist; a short reply clears it and a refresh sets it again.
	 */
	private boolean ifGet=true;
	// True while a page request is waiting for its netBack reply.
	private boolean loading=false;
	//用于加载更多（loading）的layout
	private View mView;
	//上拉加载更多的layout内
	private LinearLayout llLoading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.apply_exchanged, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because initData uses the views it looks up.
		init();
		initData();
	}
	
	private void init() {
		docs = new ArrayList<ApplyDoc>();
		listView = (ListView) view.findViewById(R.id.apply_exchanged_lv);
		adapter = new ApplyListviewAdapter(getActivity(), docs);
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_test, null);
		llLoading = (LinearLayout) mView.findViewById(R.id.loading_test);
		llLoading.setVisibility(View.GONE);
		llKuFace = (LinearLayout) view.findViewById(R.id.apply_exchanged_get_message);
		tvFaceMessage = (TextView) view.findViewById(R.id.tv_no_message_apply_exchanged);
		viewReflash = view.findViewById(R.id.apply_exchanged_loading_layout);
		viewReflash.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.apply_exchanged_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Zero-height header row; the header and footer both count in listView.getCount(), which
		// the scroll check relies on.
		TextView textView = new TextView(getActivity());
		textView.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		textView.setHeight(DisplayUtil.dip2px(getActivity(), 0));
		textView.setBackgroundResource(R.color.white);
		listView.addHeaderView(textView);
		listView.addFooterView(mView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}
	/**
	 * 获取可以申请退货数据
	 */
	private void initData() {	
		llKuFace.setVisibility(View.GONE);
		// With ifGet false no request is sent, so loading stays false.
		if(ifGet){
			if(page == 1){
				// The full-screen loading view is used only for the first page; later pages use
				// the footer spinner.
				viewReflash.setVisibility(View.VISIBLE);
			}
			Map<String, String> param = new HashMap<String, String>();
			// If encoding throws, the trace is printed and the request still goes out with only
			// the keys added before the failure.
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
				param.put("type", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page+""));
				param.put("num", SecurityUtils.encode2Str(num+""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set before the call so further scroll events cannot start a second request; netBack
			// clears it.
			loading = true;
			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, ApplyResponse.class, "Bus501401", "simple");
		}
	}
	/**
	 * 刷新获取数据
	 */
	private void initDataNew() {	
		// Sends the same request as initData but leaves the full-screen loading view hidden,
		// because the pull-to-refresh header is already showing progress.
		llKuFace.setVisibility(View.GONE);
		if(ifGet){
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
				param.put("page", SecurityUtils.encode2Str(page+""));
				param.put("type", SecurityUtils.encode2Str("1"));
				param.put("num", SecurityUtils.encode2Str(num+""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			loading = true;
			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, ApplyResponse.class, "Bus501401", "simple");
		}
	}
	/**
	 * 用于上拉加载下一页数据
	 */
	private void another() {
		// The footer spinner appears only while more pages are expected; initData then sends
		// nothing if ifGet is false.
		if(ifGet){
			llLoading.setVisibility(View.VISIBLE);
		}else{
			llLoading.setVisibility(View.GONE);
		}
		initData();
	}
	/**
	 * 更新listview
	 * @param docs
	 */
	private void updataList(ArrayList<ApplyDoc> docs){	
		adapter.update(docs);
	}

	/**
	 * 用作从申请退货界面申请退货成功后刷新界面
	 */
	public void refreshList() {	
		// Resetting both makes the next reply replace docs instead of appending to it.
		ifGet = true;
		page = 1;
		initDataNew();
	}
	//刷新获取数据，下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		ifGet = true;
		page=1;
		initDataNew();
	}
	
	@Override
	public void netBack(Object ob) {
		// Runs for every reply; a reply that is not an ApplyResponse only clears the loading
		// indicators.
		loading = false;
		if(viewReflash.getVisibility() == View.VISIBLE){
			viewReflash.setVisibility(View.GONE);
		}
		// page still holds the number just requested, so a page-1 reply starts the list over and
		// repeated refreshes do not pile up duplicates.
		if(page == 1){
			docs = new ArrayList<ApplyDoc>();
		}
		mPullToRefreshView.onHeaderRefreshComplete();
		if(ob instanceof ApplyResponse){
			ApplyResponse applyResponse = (ApplyResponse) ob;
			if(GeneralUtils.isNotNullOrZeroLenght(applyResponse.getRetcode())){
				if("000000".equals(applyResponse.getRetcode())){
					// page advances only on this reply, so after any other reply the next scroll
					// asks for the same page again.
					page++;
					docsMore = new ArrayList<ApplyDoc>();
					docsMore = (ArrayList<ApplyDoc>) applyResponse.getDoc();
					
					if(docsMore == null){
						docsMore = new ArrayList<ApplyDoc>();
					}
					// With num 10, a reply of 7 docs clears ifGet and hides the footer, while a
					// reply of 10 keeps paging on.
					if(docsMore.size() < num){
						ifGet = false;
						llLoading.setVisibility(View.GONE);
					}
					if(docsMore.size() == 0){
					}
					
					docs.addAll(docsMore);
					// The list is redrawn unless paging is still open and this page added nothing.
					if(!(ifGet==true&&docsMore.size()==0)){
						llLoading.setVisibility(View.GONE);
						updataList(docs);
					}
					
					// Checked after appending, so the empty message shows only when no page has
					// produced any row.
					if(!GeneralUtils.isNotNullOrZeroSize(docs)){
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无可申请退换货商品");
					}
					
				}else if("000001".equals(applyResponse.getRetcode())){
					
					// page was not advanced in this branch, so the message appears only for a
					// request for page 1 or 2.
					if(page<=2){
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无可申请退换货商品");
					}
					
				}else{
					if(page<=2){
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText(applyResponse.getRetinfo());
					}
				}
			}else{
				if(page<=2){
					llKuFace.setVisibility(View.VISIBLE);
					tvFaceMessage.setText("请求失败，请稍后再试");
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Adapter index of the last visible row, counting the header and footer rows.
		lastVisibileItem = firstVisibleItem + visibleItemCount-1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		// With a header, 10 docs and a footer, getCount() is 12; if rows 5 to 11 are visible,
		// lastVisibileItem is 11, and 11 + 1 == 12 loads the next page once scrolling stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 1 == listView.getCount() && !loading) {
			another();
		}
	}
}
