/*
 * Shows a paged list of complaint records fetched from the server ten at a time, with a pull-down
 * header refresh and a footer spinner that loads the next page once scrolling stops on the last
 * row. onActivityCreated builds the views and then requests page 1. The first-load and refresh
 * paths send the same encoded parameters, and every response lands in netBack, which appends rows
 * to docs, advances page and clears ifGet once a short page arrives. The adapter reads the docs
 * field directly, so when netBack replaces that list on page 1, the adapter shows the new one.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ComplaintRecordDocResponse;
import com.dorvalix.cloudcentral.bean.ComplaintRecordResponse;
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

/**
 * @描述 投诉记录列表
 */
public class ComplaintRecordFragment extends BaseFragment implements UICallBack, AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

	private View view; //总view
	private View mView; //FooterView
	private ListView listView; //ListView
	private LinearLayout llKuFace; //无数据提示布局
	private TextView tvFaceMessage; //ListView为空时显示的字段
	private View viewReflash; //首页加载
	private LinearLayout llLoading; //Footer中加载显示
	private ComplaintRecordAdapter adapter; //adapter

	private ArrayList<ComplaintRecordDocResponse> docs; //总共
	private ArrayList<ComplaintRecordDocResponse> docsMore; //更多

	/**
	 * Cleared by netBack when a page returns fewer than num rows; every request path checks it,
	 * and both refresh entry points set it back to true.
	 */
	private boolean ifGet = true; //是否可以获取更多

	private boolean isLoading = false; //是否正在加载

	/**
	 * Next page to request; netBack increments it after each response with code 000000, so after
	 * the first page arrives it is 2.
	 */
	private int page = 1; //默认页
	private int num = 10; //每页显示数目

	/**
	 * Position in the ListView, so the header and footer views are counted, which is what
	 * onScrollStateChanged compares against getCount.
	 */
	private int lastVisibileItem; //最后一个可见项的位置

	private PullToRefreshView mPullToRefreshView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.complaint_market_listview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because initData touches llKuFace and viewReflash, which init looks
		// up.
		init();
		initData();
	}

	//初始化
	private void init() {
		docs = new ArrayList<ComplaintRecordDocResponse>();

		listView = (ListView) view.findViewById(R.id.apply_exchanged_lv);
		adapter = new ComplaintRecordAdapter();

		mView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_test, null);
		llLoading = (LinearLayout) mView.findViewById(R.id.loading_test);
		llLoading.setVisibility(View.GONE);

		llKuFace = (LinearLayout) view.findViewById(R.id.apply_exchanged_get_message);
		tvFaceMessage = (TextView) view.findViewById(R.id.tv_no_message_apply_exchanged); //加载不成功提示语句
		viewReflash = view.findViewById(R.id.apply_exchanged_loading_layout);
		viewReflash.setVisibility(View.GONE);
		
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.apply_exchanged_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// 加一个空白view，使listview显示较好看
		TextView textview = new TextView(getActivity());
		textview.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		textview.setHeight(DisplayUtil.dip2px(getActivity(), 0));
		textview.setBackgroundResource(R.color.white);
		// The header takes list position 0, so ListView positions are one ahead of adapter
		// indexes.
		listView.addHeaderView(textview);

		// Header and footer are added before setAdapter, which older Android versions require for
		// adapter views.
		listView.addFooterView(mView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);

	}

	//初始获取数据
	private void initData() {
		llKuFace.setVisibility(View.GONE);

		// Only the first page shows the full-screen loading layout; isLoading stays true until
		// netBack, which keeps scroll events from starting a second request.
		if (ifGet) {
			if (page == 1) {
				viewReflash.setVisibility(View.VISIBLE);
			}
			isLoading = true;

			Map<String, String> param = new HashMap<String, String>();

			// An encoding failure is only printed; the request below is still sent with whichever
			// keys were added before it.
			try {
				param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
				param.put("type", SecurityUtils.encode2Str("1"));
				param.put("page", SecurityUtils.encode2Str(page + ""));
				param.put("num", SecurityUtils.encode2Str(num + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The response comes back to netBack through this fragment as the UICallBack.
			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, ComplaintRecordResponse.class, "Bus603501", "simple");
		}
	}

	/**
	 * Runs when scrolling stops on the footer; shows the footer spinner only while more pages
	 * remain, then requests the current page.
	 */
	private void another() {
		if (ifGet) {
			llLoading.setVisibility(View.VISIBLE);
		} else {
			llLoading.setVisibility(View.GONE);
		}

		initData();
	}

	private void updataList(ArrayList<ComplaintRecordDocResponse> docs) {

	}

	/**
	 * Reloads from page 1 the same way a pull-down does, without the full-screen loader.
	 */
	public void refreshList() {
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

	/** 下拉刷新时重新获取数据，不显示首页加载布局 */
	private void initDataNew() {
		// Unlike initData it leaves isLoading unchanged and never shows viewReflash.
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

			ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this, ComplaintRecordResponse.class, "Bus603501", "simple");
		}
	}


	@Override
	public void netBack(Object ob) {
		isLoading = false;
		if (viewReflash.getVisibility() == View.VISIBLE) {
			viewReflash.setVisibility(View.GONE);
		}

		// page is still 1 only for a first-load or refresh response, so the list is replaced
		// instead of appended to, even when the response then turns out to be an error.
		if (page == 1) {
			docs = new ArrayList<ComplaintRecordDocResponse>();
			adapter.notifyDataSetChanged();
		}
		// Ends the header animation for every response, including the first load where no pull
		// happened.
		mPullToRefreshView.onHeaderRefreshComplete();
		if (ob instanceof ComplaintRecordResponse) {
			ComplaintRecordResponse recordResponse = (ComplaintRecordResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(recordResponse.getRetcode())) {
				if ("000000".equals(recordResponse.getRetcode())) {
					page++;

					docsMore = new ArrayList<ComplaintRecordDocResponse>();

					docsMore = (ArrayList<ComplaintRecordDocResponse>) recordResponse.getDoc();

					// A missing doc list is treated as an empty page, which also ends paging in
					// the size check below.
					if (docsMore == null) {
						docsMore = new ArrayList<ComplaintRecordDocResponse>();
					}

					// With num = 10, a page of 7 rows clears ifGet so no further requests go out;
					// a full page of 10 keeps it set, and the next scroll may fetch an empty page
					// that ends paging.
					if (docsMore.size() < num) {
						ifGet = false;
						llLoading.setVisibility(View.GONE);
					}

					if (docsMore.size() == 0) {
					}

					docs.addAll(docsMore);

					// An empty page always clears ifGet above, so this branch runs after every
					// 000000 response, hiding the footer and redrawing the list.
					if (!ifGet || docsMore.size() != 0) {
						llLoading.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}

					if (!GeneralUtils.isNotNullOrZeroSize(docs)) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无投诉的列表");
					}
				} else if ("000001".equals(recordResponse.getRetcode())) {
					// page is not incremented on these codes, so page <= 2 limits the message to
					// requests for pages 1 or 2; a later failed page leaves the list as it is.
					if (page <= 2) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText("暂无投诉的列表");
					}
				} else {
					if (page <= 2) {
						llKuFace.setVisibility(View.VISIBLE);
						tvFaceMessage.setText(recordResponse.getRetinfo());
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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 10 rows plus header and footer give getCount 12; when the last visible position
		// is 11, 11 + 1 equals 12 and the next page is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == listView.getCount() && !isLoading) {
			another();
		}
	}

	/**
	 * @描述 投诉记录的adapter
	 */
	class ComplaintRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// docs is never null after init, so the guard matters only before init has run.
			return docs == null ? 0 : docs.size();
		}

		@Override
		public Object getItem(int position) {
			return docs == null ? null : docs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ComplaintRecordDocResponse entity = docs.get(position);

			ViewHolder mHolder;

			if (convertView == null) {
				mHolder = new ViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.complaint_record_fragment_item, null);

				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				mHolder.number = (TextView) convertView.findViewById(R.id.number);
				mHolder.content = (TextView) convertView.findViewById(R.id.content);
				mHolder.status = (TextView) convertView.findViewById(R.id.status);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			if (GeneralUtils.isNotNullOrZeroLenght(entity.getTime())) {
				mHolder.time.setText(GeneralUtils.splitToSecondAnother(entity.getTime()));
			}
			
			if (GeneralUtils.isNotNullOrZeroLenght(entity.getOrderId())) {
				mHolder.number.setText(entity.getOrderId());
			}

			if (GeneralUtils.isNotNullOrZeroLenght(entity.getDes())) {
				mHolder.content.setText(entity.getDes());
			}

			if (GeneralUtils.isNotNullOrZeroLenght(entity.getStatus())) {

				// Status values 0, 1 and 2 each pick a label string and a colour resource; any
				// other value sets neither.
				if ("0".equals(entity.getStatus())) {
					mHolder.status.setText(R.string.complaint_waiting);
					mHolder.status.setTextColor(getResources().getColor(R.color.complaint_waiting));
				} else if ("1".equals(entity.getStatus())) {
					mHolder.status.setText(R.string.complaint_dealing);
					mHolder.status.setTextColor(getResources().getColor(R.color.complaint_dealing));
				} else if ("2".equals(entity.getStatus())) {
					mHolder.status.setText(R.string.complaint_done);
					mHolder.status.setTextColor(getResources().getColor(R.color.integral_text_color));
				}

			}

			return convertView;
		}

		/**
		 * Caches the four TextViews in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView time;
			TextView number;
			TextView content;
			TextView status;

		}
	}
}
