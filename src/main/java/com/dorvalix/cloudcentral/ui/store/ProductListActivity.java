/*
 * Shows a paged product list for either a category or a search keyword, and lets the user sort it,
 * filter it and switch between list and grid layouts. onCreate and onNewIntent read the source
 * from the intent and call initData for page 1. Results arrive in netBack, which fills the shared
 * mList behind both adapters, computes the page count and shows a failure view when nothing comes
 * back. Sort tabs and the price popup set mType and reload page 1, the filter screen returns
 * through onActivityResult to rebuild mCondition and mBrandId, and reaching the bottom while idle
 * calls addMore for the next page. A touch listener hides or reveals the header with animations,
 * and a cursor image slides under the active tab.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.FilterDetailItem;
import com.dorvalix.cloudcentral.bean.FilterListItem;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.bean.ProductListResponse;
import com.dorvalix.cloudcentral.bean.Spiner;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表
 * 
 */
@SuppressLint("InlinedApi")
public class ProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		Animation.AnimationListener {
	// 网络
	private ConnectService netService;
	/**
	 * Shared by the list adapter and the grid adapter, so switching layouts needs no reload;
	 * netBack clears it for page 1 and appends to it for later pages.
	 */
	private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
    //类别ID
	private String id ;
	/**
	 * Search keyword from the "content" extra, sent as "key" when mSource is "search"; id is sent
	 * instead when mSource is "classification".
	 */
	private String key ;
	// 显示格式
	private Boolean whichAdapter = true;
	private ImageView mBack, mCursor, mChange;

	private EditText mSearch;
	private TextView mDefault, mPrice, mNumber, mTime;

	/**
	 * Built in initAnimation from mHeadHeight, so they only move the right distance if initView
	 * has measured the header first.
	 */
	private Animation listup, headhide, listdown, headshow;
	private LinearLayout mHead, mAll;
	private int mHeadHeight;

	// ListView
	private ProductListItemAdapter mListAdapter;
	private ProductGridItemAdapter mGridAdapter;
	private ListView mListView;
	/**
	 * Set by onScroll: firstVisibile keeps roughly the same place when the adapter is swapped, and
	 * lastVisibileItem detects the bottom of the list.
	 */
	private int firstVisibile, lastVisibileItem;

	private NetLoadingDailog dailog;
	private LinearLayout mPriceLayout;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * The two price-order entries shown by mSpinerPopWindow; status "1" marks the chosen one, and
	 * the popup's click handler ignores a tap on an entry that is already marked.
	 */
	private ArrayList<Spiner> nameList = new ArrayList<Spiner>();

	private LinearLayout mMiddleLL;

	private TextView mFilter;

	// 用户点击更多时的加载布局，自动布局
	private View loadingView;

	private ProgressBar mProgressBar;
	private TextView tvLoading;

	// 标记类别
	private String mType = "0";

	// 翻页标记
	private int mPage = 1;
	/**
	 * Starts at 0 and is turned into 10 at the end of initView.
	 */
	public  int visibleIndex = 0;

	// 商品总数
	public int mMaxNum = 0;

    // 最大页数
    public int mMaxPage = 0;

	/**
	 * Hidden by netBack once the first page answers, whether or not it succeeds.
	 */
	private LinearLayout mLoadingLayout;
	private ArrayList<FilterListItem> mFilterList = new ArrayList<FilterListItem>();

	private String mSource = "";
	private String mCondition = "";
	/**
	 * Sent as "flag"; starts at "1" and is replaced by the filter screen's result, and when it is
	 * empty onScrollStateChanged uses the shorter addMore that sends no filter fields.
	 */
	private String mToggle = "1";

	private String mBrandId = "";

	/**
	 * Set from the filter screen's "stauts" extra; while it is "1", netBack keeps the user's
	 * filter list instead of replacing it with the groups in the response. A search tap and
	 * onNewIntent reset it to "0".
	 */
	private String mStatus = "0";
	/**
	 * Chosen from mSource each time a request is built, and then passed to the network call.
	 */
	private String serverName = null;
	/**
	 * The failure view that RequstFailed last added, held so that clearFailedView can remove it.
	 */
	private View mFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productlist_activity);
        initView();
        // initView must run first: initImageView needs mCursor, and initAnimation needs the
        // mHeadHeight measured there.
        initImageView();
        initAnimation();

        // "classification" reads the category from "productid"; "search" reads the keyword from
        // "content".
        mSource = getIntent().getStringExtra("source");
        if (mSource.equals("classification")) {
            id = getIntent().getStringExtra("productid");
        } else if (mSource.equals("search")) {
            key = getIntent().getStringExtra("content");
        }
        // First request: default order "0", page 1.
        initData("0", "1");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this running activity resets the sort tab, cursor, price popup,
        // filters and page to their defaults before requesting page 1; only key is reread, so id
        // keeps its earlier value.
        dailog.loading();
        mSource = intent.getStringExtra("source");
        key = intent.getStringExtra("content");

        mPage = 1;
        mType = "0";
        startAnimation(0);
        setTitleStatus(0);
        resetPopWindow();
        // resetPopWindow only clears the statuses, so the popup is refreshed here to redraw them.
        mSpinerPopWindow.refresh();
        mCondition = "";
        mBrandId = "";
        mToggle = "1";
        mStatus = "0";
        initData("0", "1");
    }

	private void initAnimation() {
		// listup moves the list from mHeadHeight down to 0 while headhide slides the header up by
		// its own height; listdown and headshow reverse this. Only the two header animations
		// report to onAnimationEnd.
		listup = (Animation) new TranslateAnimation(R.id.productlist_listview, 0, R.id.productlist_listview, 0, R.id.productlist_listview, mHeadHeight,
				R.id.productlist_listview, 0);
		listup.setDuration(500);
		headhide = new TranslateAnimation(R.id.productlist_all, 0, R.id.productlist_all, 0, R.id.productlist_all, 0, R.id.productlist_all, -mHeadHeight);
		headhide.setDuration(500);
		headhide.setAnimationListener(this);

		listdown = new TranslateAnimation(R.id.productlist_listview, 0, R.id.productlist_listview, 0, R.id.productlist_listview, 0,
				R.id.productlist_listview, mHeadHeight);
		listdown.setDuration(500);
		headshow = new TranslateAnimation(R.id.productlist_all, 0, R.id.productlist_all, 0, R.id.productlist_all, -mHeadHeight, R.id.productlist_all, 0);
		headshow.setDuration(500);
		headshow.setAnimationListener(this);
	}

	private void initView() {

        dailog = new NetLoadingDailog(this);

        mAll = (LinearLayout) findViewById(R.id.productlist_main);
		mHead = (LinearLayout) findViewById(R.id.productlist_all);

        // Measuring with UNSPECIFIED specs gives the header's natural height before the first
        // layout pass, which is the distance the animations move.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHead.measure(w, h);
        //只用到了高度
        mHeadHeight = mHead.getMeasuredHeight();

        mBack = (ImageView) findViewById(R.id.productlist_back);
        mBack.setOnClickListener(this);
        mCursor = (ImageView) findViewById(R.id.productlist_cursor);
        mCursor.setOnClickListener(this);
        mDefault = (TextView) findViewById(R.id.productlist_default);
        mDefault.setOnClickListener(this);
        mPrice = (TextView) findViewById(R.id.productlist_price);
        mPriceLayout = (LinearLayout) findViewById(R.id.productlist_price_layout);
        mPriceLayout.setOnClickListener(this);

        //价格滚动框
        Spiner item1 = new Spiner();
        item1.setName("价格由低到高");
        item1.setStatus("0");
        Spiner item2 = new Spiner();
        item2.setName("价格由高到低");
        item2.setStatus("0");
        nameList.add(item1);
        nameList.add(item2);
        mSpinerPopWindow = new SpinerPopWindow(this, nameList);
        //弹框设置监听
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {
                // A tap on the entry already selected does nothing; otherwise only pos is marked
                // "1" and the other entry is cleared.
                if (!nameList.get(pos).getStatus().equals("1")) {

                    for (int i = 0; i < nameList.size(); i++) {
                        if (i == pos) {
                            nameList.get(i).setStatus("1");
                        } else {
                            nameList.get(i).setStatus("0");
                        }
                    }

                    mSpinerPopWindow.refresh();

                    // The cursor and title move to tab 1, the price tab.
                    startAnimation(1);
                    setTitleStatus(1);

                    // Index 1 (high to low) requests orderType "2" and index 0 (low to high)
                    // requests "3"; mType is stored so that later pages and filter reloads keep
                    // the same order.
                    if (pos == 1) {
                        dailog.loading();
                        mPage = 1;
                        initData("2", String.valueOf(mPage));
                        mType = "2";
                    } else if (pos == 0) {
                        dailog.loading();
                        mPage = 1;
                        initData("3", String.valueOf(mPage));
                        mType = "3";
                    }
                }
            }
        });
        mNumber = (TextView) findViewById(R.id.productlist_number);
        mNumber.setOnClickListener(this);
        mTime = (TextView) findViewById(R.id.productlist_time);
        mTime.setOnClickListener(this);
        mChange = (ImageView) findViewById(R.id.productlist_changebutton);
        mChange.setOnClickListener(this);

        mMiddleLL = (LinearLayout) findViewById(R.id.productlist_linearLayout);

        mListView = (ListView) findViewById(R.id.productlist_listview);

        // Both adapters wrap the same mList; only one is set on mListView at a time, chosen by
        // whichAdapter (true means list).
        mListAdapter = new ProductListItemAdapter(this, mList, false);
		mGridAdapter = new ProductGridItemAdapter(this, mList, false);

        mListView.setOnItemClickListener(this);
        // Touch drives hiding and showing the header; scroll drives paging.
        mListView.setOnTouchListener(this);
        mListView.setOnScrollListener(this);

        mLoadingLayout = (LinearLayout) findViewById(R.id.productlist_loading_layout);
        mFilter = (TextView) findViewById(R.id.productlist_filter_img);
        mFilter.setOnClickListener(this);
        mSearch = (EditText) findViewById(R.id.productlist_search_ed);
        // The search box acts as a button here: a tap opens SearchActivity instead of editing in
        // place.
        mSearch.setCursorVisible(false);
        mSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release it opens SearchActivity with the current text; returning false lets
                // the EditText still receive the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(ProductListActivity.this, SearchActivity.class);
                    mStatus = "0";
                    intent.putExtra("content", mSearch.getText().toString().trim());
                    startActivity(intent);
                }
                return false;
            }
        });

        // The footer row shown under the list while more pages may follow; it is inflated once and
        // removed and re-added as needed.
        loadingView = getLayoutInflater().inflate(R.layout.loading, null);

        mProgressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar_moredata);
        tvLoading = (TextView) loadingView.findViewById(R.id.textview_loading);

        visibleIndex = visibleIndex == 0 ? 10 : visibleIndex;
    }

    private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取分辨率信息
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor2).getWidth();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The four tabs share the screen width minus 40 dip.
		int screenW = dm.widthPixels - DisplayUtil.dip2px(this, 40);

		// Centres the cursor bitmap in the first cell: if screenW is 960 and bmpW is 60, each cell
		// is 240 and offset is (240 - 60) / 2 = 90.
		offset = (screenW / 4 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mCursor.setImageMatrix(matrix);// 设置动画初始位置
        //每一格的宽
		one = screenW / 4;
	}

    private void initData(String type, String page) {

        // Also stores the service in netService, which both addMore methods use, so initData must
        // have run before any addMore.
        netService = ConnectService.instance();
        Map<String, String> params = new HashMap<String, String>();

        // If mSource is neither value, no id or key is added and serverName keeps its previous
        // value.
        if (mSource.equals("classification")) {
            params.put("id", id);
            serverName = "Bus201302";
        } else if (mSource.equals("search")) {
            // Keeps the search box showing the keyword being queried.
            mSearch.setText(key);
            params.put("key", key);
            serverName = "Bus201602";
        }
        // brandId is sent only after a brand has been picked on the filter screen.
        if (mBrandId != null && !mBrandId.equals("")) {
            params.put("brandId", mBrandId);
        }
        params.put("conditionIds", mCondition);
        params.put("flag", mToggle);
        params.put("orderType", type);
        params.put("page", page);
        // Page size is fixed at 10, the same figure netBack uses to turn maxNum into mMaxPage.
        params.put("num", "10");

        // The answer comes back through netBack, which uses mPage to decide whether to replace or
        // append.
        netService.connectServiceReturnResponse(this, params,
                this,
                ProductListResponse.class,
                serverName, "none");
    }

    // 全部的item
    private void addAllItem() {
        // 增加所有item项
        for (int i = 0; i < mFilterList.size(); i++) {
            // Each group gets a "全部" entry at the front, selected, with an empty id, so the filter
            // screen starts with "all" chosen; onActivityResult skips entries with that name.
            // Called only right after mFilterList is refilled from a response.
            FilterDetailItem mAll = new FilterDetailItem();
            mAll.setName("全部");
            mAll.setId("");
            mAll.setStatus("1");
            //默认有个全部的选项
            mFilterList.get(i).getList().add(0, mAll);
        }
    }

    // 滑到底部时加载下一页
    private void addMore(String type, String page) {
        // Same request as initData but without brandId, conditionIds and flag; used when mToggle
        // is empty. It goes through connectService and reuses netService.
        Map<String, String> params = new HashMap<String, String>();

        if (mSource.equals("classification")) {
            params.put("id", id);
            serverName = "Bus201302";
        } else if (mSource.equals("search")) {
            params.put("key", key);
            serverName = "Bus201602";
        }

        params.put("orderType", type);
        params.put("page", page);
        params.put("num", "10");

        netService.connectService(this, params,
                this,
                ProductListResponse.class,
                serverName, "none");


    }

    // 滑到底部时加载下一页（带筛选条件）
    private void addMore(String type, String page, String flag, String conditionIds, String brandId) {

        // Sends the current mToggle, mCondition and mBrandId fields, so the next page matches the
        // filtered first page.
        Map<String, String> params = new HashMap<String, String>();

        if (mSource.equals("classification")) {
            params.put("id", id);
            serverName = "Bus201302";
        } else if (mSource.equals("search")) {
            params.put("key", key);
            serverName = "Bus201602";
        }

        if (mBrandId != null && !mBrandId.equals("")) {
            params.put("brandId", mBrandId);
        }

        params.put("conditionIds", mCondition);
        params.put("flag", mToggle);
        params.put("orderType", type);
        params.put("page", page);
        params.put("num", "10");

        netService.connectService(this, params,
                this,
                ProductListResponse.class,
                serverName, "none");
    }

	@Override
	public void onClick(View v) {
		// mType values: "0" default, "1" time, "2" price high to low, "3" price low to high, "4"
		// number. Cursor and title indexes: 0 default, 1 price, 2 number, 3 time.
		switch (v.getId()) {
		case R.id.productlist_back:
            //销毁本Activity
			finish();
			break;

		case R.id.productlist_filter_img:
            //筛选
			Intent i = new Intent(this, ProductFilterActivity.class);
			// Passes the current groups and flag; the answer returns to onActivityResult with
			// request code 0.
			i.putExtra("filteritem", mFilterList);
			i.putExtra("flag", mToggle);
			startActivityForResult(i, 0);
			break;

		case R.id.productlist_default:
            //滑动动画
			startAnimation(0);
            //修改文字颜色
            setTitleStatus(0);

			// Reloads only when the order changes; tapping the active tab again only replays the
			// cursor move.
			if (!mType.equals("0")) {
				dailog.loading();
                //重置页数
				mPage = 1;
				initData("0",String.valueOf(mPage));
                //设置当前页面状态
				mType = "0";
			}
            //重置所有popwindow的状态，一次只能选中一个
            resetPopWindow();

			break;

		case R.id.productlist_price_layout:
			// The price popup opens as wide as the screen, just under the middle bar.
			mSpinerPopWindow.setWidth(getResources().getDisplayMetrics().widthPixels);
			mSpinerPopWindow.showAsDropDown(mMiddleLL);
			break;

		case R.id.productlist_number:
			startAnimation(2);
            //修改文字颜色
			setTitleStatus(2);

			if (!mType.equals("4")) {
				dailog.loading();
				mPage = 1;
				initData("4",String.valueOf(mPage));
				mType = "4";
			}
            //重置所有popwindow的状态，一次只能选中一个
            resetPopWindow();
			break;

		case R.id.productlist_time:
			startAnimation(3);
            //修改文字颜色
			setTitleStatus(3);

			if (!mType.equals("1")) {
				dailog.loading();
				mPage = 1;
				initData("1",String.valueOf(mPage));
				mType = "1";
			}
            //重置所有popwindow的状态，一次只能选中一个
            resetPopWindow();
			break;

		case R.id.productlist_changebutton:
			if (whichAdapter) {
				whichAdapter = false;
				mListView.setAdapter(mGridAdapter);

				mChange.setImageResource(R.drawable.change_btn2);
                //2values per Row of GridView
				mListView.setSelection(firstVisibile/2 + (firstVisibile % 2));
			} else {
				whichAdapter = true;
				mChange.setImageResource(R.drawable.change_btn1);
				mListView.setAdapter(mListAdapter);
				// Grid to list: firstVisibile 3 gives 3*2 - 1 = 5.
				mListView.setSelection(firstVisibile * 2 -1);
            }
			break;
		default:
			break;
		}
	}

    private void resetPopWindow() {
        // Only clears statuses; callers that need the popup redrawn call mSpinerPopWindow.refresh
        // themselves.
        for (int i = 0; i < nameList.size(); i++) {
            nameList.get(i).setStatus("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //筛选返回
            case 0:

                // Filters apply only when the filter screen returns result code 20 with data; any
                // other result leaves the current filters and list as they are.
                if (resultCode == 20 && data != null) {
                    mFilterList = (ArrayList<FilterListItem>) data.getSerializableExtra("filteritem");
                    mToggle = data.getStringExtra("flag");
                    // Read from the extra key "stauts", spelled exactly as written here.
                    mStatus = data.getStringExtra("stauts");

                    mBrandId = "";
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < mFilterList.size(); i++) {
                        for (int j = 0; j < mFilterList.get(i).getList().size(); j++) {
                            // Collects every selected entry except "全部". From the group named "品牌"
                            // the brand id is kept (the last selected wins); ids from all other
                            // groups are joined with ";".
                            if (mFilterList.get(i).getList().get(j).getStatus().equals("1") && !mFilterList.get(i).getList().get(j).getName().equals("全部")) {
                                if (mFilterList.get(i).getName().equals("品牌")) {
                                    mBrandId = mFilterList.get(i).getList().get(j).getBrandId();
                                } else {
                                    sb.append(mFilterList.get(i).getList().get(j).getId() + ";");
                                }
                            }
                        }
                    }
                    mCondition = "";
                    if (sb.length() > 0) {
                        // Drops the trailing separator, so "12;34;" becomes "12;34"; with nothing
                        // selected mCondition stays empty.
                        mCondition = sb.substring(0, sb.length() - 1);
                    }
                    // 加载动画
                    dailog.loading();
                    netService = ConnectService.instance();
                    Map<String, String> params = new HashMap<String, String>();
                    if (mSource.equals("classification")) {
                        params.put("id", id);
						serverName = "Bus201302";
                    } else if (mSource.equals("search")) {
                        mSearch.setText(key);
                        params.put("key", key);
						serverName = "Bus201602";
                    }
                    if (mBrandId != null && !mBrandId.equals("")) {
                        params.put("brandId", mBrandId);
                    }

                    params.put("flag", mToggle);
                    params.put("conditionIds", mCondition);
                    // The reload keeps the current order mType and restarts at page 1, so netBack
                    // replaces the list.
                    params.put("orderType", mType);
                    mPage = 1;
                    params.put("page", "1");
                    params.put("num", "10");


                    netService.connectServiceReturnResponse(this, params,
                            this,
                            ProductListResponse.class,
							serverName, "none");


                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the start point is not affected by the list moving
                // under the finger.
                mStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moved up: the header is set GONE at once, so later move events in the
                // same gesture skip this branch, and the slide-out runs over the list.
                if (mStartY - event.getRawY() > 0) { // 上滑
                    if (mHead.getVisibility() == View.VISIBLE) {
                        mHead.setVisibility(View.GONE);
                        mHead.setAnimation(headhide);
                        headhide.start();

                        mListView.setAnimation(listup);
                        listup.start();
                    }
                } else if (mStartY - event.getRawY() < 0) {
                    // Finger moved down while the header is hidden: headshow slides it back and
                    // listdown pushes the list down; VISIBLE is set in onAnimationEnd.
                    if (mHead.getVisibility() == View.GONE) {
                        mListView.clearAnimation();

                        mHead.setAnimation(headshow);
                        headshow.start();

                        mListView.setAnimation(listdown);
                        listdown.start();
                    }
                }
                break;
        }
        // Returning false lets the ListView still scroll on the same events.
        return false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
         // Matches the animation by hashCode; nothing is needed when headhide ends, because the
         // header was already set GONE when the slide started.
         if (animation.hashCode() == headhide.hashCode()) {

         } else if (animation.hashCode() == headshow.hashCode()) {
            mHead.setVisibility(View.VISIBLE);
            // Replaces listdown on the list with an animation that moves nothing, now that the
            // visible header fills the space the list was shifted into.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
            mListView.setAnimation(anim);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisibile = firstVisibleItem;
        // Positions count the footer row too, so when the footer is visible this can equal the
        // last row of mListView.
        lastVisibileItem = firstVisibleItem + visibleItemCount - 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {

            // The bottom is reached when the last visible position is the final row of mListView,
            // footer included.
            if (lastVisibileItem + 1 == mListView.getCount()) {

                mProgressBar.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                // With mMaxNum 25, mMaxPage is 3, so pages 2 and 3 load on successive arrivals at
                // the bottom; after that only the footer views are hidden.
                if (mPage < mMaxPage) {
                    mPage++;

                    // Removing before adding keeps the footer attached once.
                    mListView.removeFooterView(loadingView);
                    mListView.addFooterView(loadingView);

                    // An empty flag means no filter state to send.
                    if (mToggle.equals("")) {
                        addMore(mType, String.valueOf(mPage));
                    } else {

                        addMore(mType, String.valueOf(mPage), mToggle, mCondition, mBrandId);
                    }

                    mProgressBar.setVisibility(View.VISIBLE);
                    tvLoading.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                }
            }

        }

    }

    // 设置头文字的颜色
    private void setTitleStatus(int i) {
        if (i == 0) {
            // The active tab is red and the others black; values outside 0 to 3 change nothing.
            mDefault.setTextColor(Color.parseColor("#e51837"));
            mPrice.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#000000"));
            mTime.setTextColor(Color.parseColor("#000000"));
        } else if (i == 1) {
            mDefault.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#000000"));
            mTime.setTextColor(Color.parseColor("#000000"));
            mPrice.setTextColor(Color.parseColor("#e51837"));
        } else if (i == 2) {
            mDefault.setTextColor(Color.parseColor("#000000"));
            mPrice.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#e51837"));
            mTime.setTextColor(Color.parseColor("#000000"));
        } else if (i == 3) {
            mDefault.setTextColor(Color.parseColor("#000000"));
            mPrice.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#000000"));
            mTime.setTextColor(Color.parseColor("#e51837"));
        }
    }

    private int currIndex = 0;
    private int bmpW;
    private int offset = 0;
    private int one;

    private void startAnimation(int i) {
        Animation animation;

        // Slides from the current cell to cell i: with one 240, going from tab 0 to tab 2 moves x
        // from 0 to 480. currIndex is updated so the next move starts here.
        animation = new TranslateAnimation(one * currIndex, one * i, 0, 0);
        currIndex = i;

        // fillAfter keeps the cursor at its end position after the animation finishes.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursor.startAnimation(animation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog when the activity leaves the foreground.
        if (dailog != null) {
            dailog.dismissDialog();
        }
    }

	/**
	 * Y of the last ACTION_DOWN, compared with each move event in onTouch.
	 */
	float mStartY = 0;

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        if (arg3 == -1) return; // the "loading…" footer row opens nothing

        Intent i = new Intent(ProductListActivity.this, ProductDetailsNewActivity.class);
        i.putExtra("type", "0");
        // index is used directly as the position in mList.
        i.putExtra("skuid", mList.get(index).getSkuId());
        startActivity(i);

    }

    @Override
    public void netBack(Object obj) {
        // The dialog closes only when NetWork reports no pending tasks, so overlapping requests
        // keep it up until the last one returns.
        if(NetWork.getPendingTasksSize() == 0) {
            if (dailog != null) {
                dailog.dismissDialog();
            }
        }
        if(obj instanceof ProductListResponse) {
            // mPage shows which request this answers: 1 is a fresh load that replaces the list;
            // anything higher is a page to append.
            if (mPage == 1) {
                ProductListResponse mItem = (ProductListResponse) obj;
                if ("000000".equals(mItem.getRetcode())) {

                        if (mItem.getDoc().size() > 0) {

                                mListView.removeFooterView(loadingView);
                                mList.clear();
                                mList.addAll(mItem.getDoc());
                                // Page count is maxNum divided by 10, rounded up: 25 gives 3 and
                                // 30 gives 3.
                                mMaxNum = Integer.parseInt(mItem.getMaxNum());
                                if (mMaxNum % 10 > 0) {
                                    mMaxPage = mMaxNum / 10 + 1;
                                } else {
                                    mMaxPage = mMaxNum / 10;
                                }
                                mListAdapter.notifyDataSetChanged();
                                mGridAdapter.notifyDataSetChanged();

                                // The footer is added only when there is more than one page.
                                if (mMaxNum > 10) {
                                    mListView.addFooterView(loadingView);
                                }
                                // The adapter for the current layout is set again after the footer
                                // change.
                                if (whichAdapter) {

                                    mListView.setAdapter(mListAdapter);
                                } else {

                                    mListView.setAdapter(mGridAdapter);
                                }

                                mLoadingLayout.setVisibility(View.GONE);
                                // A successful load removes any earlier failure message.
                                clearFailedView();
                                mMiddleLL.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.VISIBLE);

                        } else {
                            mMiddleLL.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                            mLoadingLayout.setVisibility(View.GONE);
                            // An empty result hides the list and the sort bar and shows a failure
                            // message instead.
                            RequstFailed("未查询到相关商品");
                        }

                        // 过滤列表
                        if (mSource.equals("search")) {
                            if (!mStatus.equals("1")) {
                                mFilterList.clear();
                                mFilterList.addAll(mItem.getItems());
                                addAllItem();
                            }
                        } else if (mSource.equals("classification")) {
                            if (!mStatus.equals("1")) {
                                mFilterList.clear();
                                mFilterList.addAll(mItem.getItems());
                                addAllItem();
                            }
                        }
                    }
                    else if("000001".equals(mItem.getRetcode())){
                        mMiddleLL.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.GONE);
                        RequstFailed("未查询到相关商品");
                    }
                    else {
                        mMiddleLL.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.GONE);
                        RequstFailed("请求失败，请稍后再试");
                    }
            }
            else {

                    // Later pages append to mList and refresh mMaxPage from the new maxNum.
                    ProductListResponse mItem = (ProductListResponse) obj;
                if ("000000".equals(mItem.getRetcode())) {
                    mListView.removeFooterView(loadingView);
                    mList.addAll(mItem.getDoc());

                    mMaxNum = Integer.parseInt(mItem.getMaxNum());

                    if (mMaxNum % 10 > 0) {
                        mMaxPage = mMaxNum / 10 + 1;
                    } else {
                        mMaxPage = mMaxNum / 10;
                    }

                    // Only the adapter on screen is notified; the other picks up mList when it is
                    // next set on the list.
                    if (whichAdapter) {
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        mGridAdapter.notifyDataSetChanged();
                    }
                    } else {

                    // On a failed page the footer is removed, so the list ends at what has loaded.
                    mListView.removeFooterView(loadingView);
                }
            }
        }


    }

    /**
     * Builds a centred image and message and appends it to the main layout; each call replaces the
     * view added by the previous one.
     */
    private void RequstFailed(String str) {

        clearFailedView();
        // Fills the parent and centres its children; the 100 px bottom padding lifts them above
        // the centre.
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(0, 0, 0, 100);

        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams iv_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setImageResource(R.drawable.failed);
        iv.setPadding(0, 0, 0, 0);

        TextView tv = new TextView(this);
        tv.setText(str);
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#666D75"));
        tv.setPadding(0, 5, 0, 0);

        ll.addView(iv, iv_param);
        // The text reuses the image's wrap-content parameters.
        ll.addView(tv, iv_param);

        mAll.addView(ll, ll_param);
        mFailedView = ll;
    }

    private void clearFailedView() {
        // Called by RequstFailed before it adds a new view and by a successful first-page load.
        if (mFailedView != null) {
            mAll.removeView(mFailedView);
            mFailedView = null;
        }
    }

}
