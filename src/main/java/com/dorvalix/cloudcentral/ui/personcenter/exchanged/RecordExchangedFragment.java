/*
 * Lists the user's return and exchange records in pages of num rows, fetched through
 * ConnectService with service code "Bus501501" and type "1". onActivityCreated builds the views
 * and requests page 1. Pull-to-refresh and refreshListRecord reset page to 1 and request again,
 * and scrolling to the footer requests the next page. Every reply lands in netBack, which appends
 * rows to docs, advances page and clears ifGet once a short page shows that nothing more remains.
 * page, ifGet and loadingMore are the shared state that decides whether a request goes out.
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
import com.dorvalix.cloudcentral.bean.RecoreExchangeDoc;
import com.dorvalix.cloudcentral.bean.RecoreExchangeResponse;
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
 * 退换货记录
 */
public class RecordExchangedFragment extends BaseFragment implements AbsListView.OnScrollListener, UICallBack,
        PullToRefreshView.OnHeaderRefreshListener {

    private View view;
    private ListView listView;
    /**
     * Adapter position of the last row on screen, counting the header and footer views; set in
     * onScroll and read in onScrollStateChanged.
     */
    private int lastVisibileItem;
    private ArrayList<RecoreExchangeDoc> docs;
    /**
     * Rows of the latest reply only; netBack appends them to docs.
     */
    private ArrayList<RecoreExchangeDoc> docsMore;
    private RecordExchangedAdapter adapter;
    // 上拉加载更多
    private View mView;
    private LinearLayout llLoading, llKuFace;
    /**
     * Stays true until a reply returns fewer than num rows; while it is false, initData and
     * initDataNew send nothing.
     */
    private boolean ifGet = true;
    /**
     * True while a load-more request sent from the footer is waiting for its reply.
     */
    private boolean loadingMore;
    /**
     * Next page to request, starting at 1; netBack increments it only on a "000000" reply, so
     * after the first success it is 2.
     */
    private int page = 1;
    private int num = 10;
    private PullToRefreshView mPullToRefreshView; // 下拉刷新控件
    private View viewReflash;// 刷新视图
    private TextView tvFaceMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.record_exchanged, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first because initData uses llKuFace and viewReflash, which init looks up.
        init();
        initData();
    }

    private void init() {
        docs = new ArrayList<RecoreExchangeDoc>();
        listView = (ListView) view.findViewById(R.id.record_exchanged_lv);
        adapter = new RecordExchangedAdapter(getActivity(), docs);
        // Footer holding the load-more spinner; it stays hidden until another shows it.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_test, null);
        llLoading = (LinearLayout) mView.findViewById(R.id.loading_test);
        llLoading.setVisibility(View.GONE);

        llKuFace = (LinearLayout) view.findViewById(R.id.record_exchanged_get_message);
        tvFaceMessage = (TextView) view.findViewById(R.id.tv_no_message_apply_exchanged);
        viewReflash = view.findViewById(R.id.record_exchanged_loading_layout);
        viewReflash.setVisibility(View.GONE);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.record_exchanged_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        TextView textView = new TextView(getActivity());
        textView.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
        // Zero-height header row; it still counts in listView.getCount(), which the load-more
        // check compares against.
        textView.setHeight(DisplayUtil.dip2px(getActivity(), 0));
        textView.setBackgroundResource(R.color.white);
        listView.addHeaderView(textView);
        listView.addFooterView(mView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Sends the same request as initDataNew, but on page 1 it also shows the full-screen
     * viewReflash loading layout, which netBack hides.
     */
    private void initData() {
        llKuFace.setVisibility(View.GONE);
        if (ifGet) {
            if (page == 1) {
                viewReflash.setVisibility(View.VISIBLE);
            }
            Map<String, String> param = new HashMap<String, String>();
            // If encoding throws, the stack trace is printed and the request is still sent with
            // whatever entries were put before the failure.
            try {
                param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
                param.put("type", SecurityUtils.encode2Str("1"));
                param.put("page", SecurityUtils.encode2Str(page + ""));
                param.put("num", SecurityUtils.encode2Str(num + ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
                    RecoreExchangeResponse.class, "Bus501501", "simple");
        }
    }

    /**
     * Used by pull-to-refresh and refreshListRecord, so it does not show viewReflash.
     */
    private void initDataNew() {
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
            ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
                    RecoreExchangeResponse.class, "Bus501501", "simple");
        }
    }

    /**
     * 从第一页重新加载记录
     */
    public void refreshListRecord() {
        ifGet = true;
        page = 1;
        initDataNew();
    }

    /**
     * 加载更多
     */
    private void another() {
        // Shows the footer spinner only while more pages may exist; initData then sends the
        // request, or sends nothing when ifGet is false.
        if (ifGet) {
            llLoading.setVisibility(View.VISIBLE);
        } else {
            llLoading.setVisibility(View.GONE);
        }
        initData();
    }

    private void updataList(ArrayList<RecoreExchangeDoc> docs) {
        adapter.updata(docs);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        ifGet = true;
        page = 1;
        initDataNew();
    }


    /**
     * 网络请求返回数据
     */

    @Override
    public void netBack(Object ob) {
        // Any reply, success or not, allows the next load-more from the footer.
        loadingMore = false;
        if (viewReflash.getVisibility() == View.VISIBLE) {
            viewReflash.setVisibility(View.GONE);
        }
        // A page-1 reply starts a fresh list, so a refresh replaces the old rows instead of
        // appending to them; the adapter receives the new list through updataList.
        if (page == 1) {
            docs = new ArrayList<RecoreExchangeDoc>();
        }
        // Called on every reply so the pull header stops spinning even when the request failed.
        mPullToRefreshView.onHeaderRefreshComplete();
        if (ob instanceof RecoreExchangeResponse) {
            RecoreExchangeResponse recordResponse = (RecoreExchangeResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(recordResponse.getRetcode())) {
                if ("000000".equals(recordResponse.getRetcode())) {
                    page = page + 1;
                    docsMore = new ArrayList<RecoreExchangeDoc>();
                    docsMore = (ArrayList<RecoreExchangeDoc>) recordResponse.getDoc();
                    if (docsMore == null) {
                        docsMore = new ArrayList<RecoreExchangeDoc>();
                    }
                    // Fewer than num rows marks the last page: with num 10, a reply of 7 rows sets
                    // ifGet false and the footer stays hidden from then on.
                    if (docsMore.size() < num) {
                        ifGet = false;
                        llLoading.setVisibility(View.GONE);
                    }
                    if (docsMore.size() == 0) {
                    }
                    docs.addAll(docsMore);
                    // Redraws the list with all accumulated docs and hides the footer spinner.
                    if (!ifGet || docsMore.size() != 0) {
                        llLoading.setVisibility(View.GONE);
                        updataList(docs);
                    }
                    // The empty-state text appears only when nothing has accumulated, for example
                    // when the first page returns zero rows.
                    if (!GeneralUtils.isNotNullOrZeroSize(docs)) {
                        llKuFace.setVisibility(View.VISIBLE);
                        tvFaceMessage.setText("暂无退换货记录");
                    }
                } else if ("000001".equals(recordResponse.getRetcode())) {
                    // These replies do not advance page, so the message covers a failed first
                    // request (page 1) and a failed request for page 2 after one successful page.
                    if (page <= 2) {
                        llKuFace.setVisibility(View.VISIBLE);
                        tvFaceMessage.setText("暂无退换货记录");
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
        // Example: a header, 10 rows and a footer give 12 items; with first visible 0 and 12
        // visible, this is 11.
        lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer, the last adapter item, on screen; in the
        // example above 11 + 1 == 12. loadingMore blocks repeat triggers until netBack answers.
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && lastVisibileItem + 1 == listView.getCount()) {
            // Becomes true only when a request will actually go out, so with ifGet false
            // loadingMore stays false.
            loadingMore = ifGet;
            another();
        }
    }

}
