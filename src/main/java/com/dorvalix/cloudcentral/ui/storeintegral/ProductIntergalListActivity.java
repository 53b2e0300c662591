/*
 * Shows a paged list of points-priced products, which come either from the user's own exchanges or
 * from a chosen points category. The screen source comes from the launching intent and decides
 * which request and parameters initData and addMore send. Sort taps, the cloud-bean drop-down, the
 * filter screen's result and scrolling to the list end all send requests, and netBack applies
 * every response. netBack replaces the list when mPage is 1 and appends to it otherwise. The list
 * and grid adapters share mList, and touch drags slide the header out of view or back in with
 * paired animations.
 */
package com.dorvalix.cloudcentral.ui.storeintegral;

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
import com.dorvalix.cloudcentral.bean.ClassificationItem1;
import com.dorvalix.cloudcentral.bean.IntegralScoreItem;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.bean.ProductListResponse;
import com.dorvalix.cloudcentral.bean.Spiner;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.store.AbstractSpinerAdapter;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.ProductGridItemAdapter;
import com.dorvalix.cloudcentral.ui.store.ProductListItemAdapter;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductIntergalListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, Animation.AnimationListener {

    /**
     * Parent layout that RequstFailed adds its placeholder block to and removes it from.
     */
    private LinearLayout mAll;// 全局线性布局
    private LinearLayout mHead;// 标题行
    /**
     * Measured in initView before layout, and used by initAnimation as the distance the header and
     * list slide.
     */
    private int mHeadHeight;// 标题栏高度
    private ImageView mBack;// 返回按钮
    private EditText mSerch;// 搜索窗口
    private TextView mTitle;// 标题
    private ImageView mCursor;// 标题下方滑动的光标

    private TextView mFilter;// 商品筛选

    private LinearLayout mMiddleLL;// 中间标题所在的线性布局
    private View line;
    private TextView mDefault;// 默认
    private TextView mPrice;// 价格
    private TextView mNumber;// 热销
    private TextView mTime;// 时间
    private ImageView mChange;// 变换数据显示模式

    private ConnectService netService;
    private NetLoadingDailog dailog;

    private LinearLayout mPriceLayout;

    private ProductListItemAdapter mListAdapter;
    private ProductGridItemAdapter mGridAdapter;
    /**
     * Backs both the list adapter and the grid adapter, so a single update serves whichever
     * display mode is active.
     */
    private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
    /**
     * True while the list adapter is shown and false while the grid adapter is shown, as toggled
     * by the change button.
     */
    private Boolean whichAdapter = true;
    private ListView mListView;// 内容列表控件

    /**
     * Updated on every scroll callback, and used to keep roughly the same position when switching
     * between list and grid.
     */
    private int firstVisibile;// 第一个可见项的下标
    private int lastVisibileItem;

    private ArrayList<Spiner> nameList = new ArrayList<Spiner>();
    private SpinerPopWindow mSpinerPopWindow;// 下拉控件

    private LinearLayout mLoadingLayout;// 加载时显示的布局

    /**
     * The sort code of the last request: "" at start, "1" and "2" for the cloud-bean order, "3"
     * for default, "4" for best-selling and "0" for time; a tap on the active sort sends no new
     * request.
     */
    private String mType = "";// 商品排序方式
    /**
     * Page number of the latest request; netBack replaces the list when this is 1 and appends when
     * it is higher.
     */
    private int mPage = 1;// 当前请求页数

    private ProgressBar mProgressBar;
    private TextView tvLoading;// 底部加载数据布局
    /**
     * Always starts at 0, so initView sets it to 10.
     */
    public int visibleIndex = 0;// 屏幕可见的item个数

    private View loadingView;// 底部加载数据布局

    private Animation listup;
    private Animation listdown;
    private Animation headshow;
    private Animation headhide;

    /**
     * Left inset that centres the cursor image inside one quarter of the usable width.
     */
    private int offset = 0;// 动画偏移量
    /**
     * Index from 0 to 3 of the sort title the cursor now sits under, and the start point of the
     * next cursor slide.
     */
    private int currIndex = 0;// 当前的位置
    private int bmpW;// 图片宽度
    /**
     * Width of one sort-title slot, i.e. one quarter of the usable width.
     */
    private int one;// 滑块　滑动时每次位移所需的偏移量

    private ArrayList<ClassificationItem1> mAllList = new ArrayList<ClassificationItem1>();
    private ArrayList<IntegralScoreItem> mIntegralList = new ArrayList<IntegralScoreItem>();
    private String integral_classification_id;
    private String integral_id;
    private String shopId;
    /**
     * Either "myexchange" or "integralclassification"; it picks the request code and parameter
     * encoding in initData and addMore.
     */
    private String mSource = "";
    /**
     * Placeholder that RequstFailed currently shows; kept so a later success or failure can remove
     * it before adding anything.
     */
    private View mFailedView;// 请求失败时显示的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initImageView and initAnimation, because those read mCursor and
        // mHeadHeight which initView sets.
        setContentView(R.layout.productlist_activity);
        initView();
        initImageView();
        initAnimation();
        SharePref_Shop sharePref = new SharePref_Shop(this);
        shopId = sharePref.getShopID();
        mSource = getIntent().getStringExtra("source");
        // Both lists are kept only so the filter screen can be reopened with the same choices.
        mAllList = (ArrayList<ClassificationItem1>) getIntent().getSerializableExtra("classificationlist");
        mIntegralList = (ArrayList<IntegralScoreItem>) getIntent().getSerializableExtra("integrallist");
        if(mSource.equals("integralclassification")) {
            mFilter.setVisibility(View.VISIBLE);
            integral_classification_id = getIntent().getStringExtra("mAllId");
            integral_id = getIntent().getStringExtra("mIntergalId");
        } else if(mSource.equals("myexchange")) {
            mFilter.setVisibility(View.GONE);
        }
        // First load with an empty sort code; the empty value is still sent as orderType because
        // it is not "3".
        initData("", "1");
    }

    private void initAnimation() {
        // The header slide distances are read from mHeadHeight here, so they hold whatever height
        // the header measured at creation.
        listup = new TranslateAnimation(R.id.productlist_listview, 0, R.id.productlist_listview, 0,
                R.id.productlist_listview, mHeadHeight, R.id.productlist_listview, 0);
        listup.setDuration(500);
        headhide = new TranslateAnimation(R.id.productlist_all, 0, R.id.productlist_all, 0,
                R.id.productlist_all, 0, R.id.productlist_all, -mHeadHeight);
        headhide.setDuration(500);
        // Only the header animations report to this activity, so onAnimationEnd can restore the
        // header when the show animation finishes.
        headhide.setAnimationListener(this);

        listdown = new TranslateAnimation(R.id.productlist_listview, 0, R.id.productlist_listview, 0,
                R.id.productlist_listview, 0, R.id.productlist_listview, mHeadHeight);
        listdown.setDuration(500);
        headshow =
                new TranslateAnimation(R.id.productlist_all, 0, R.id.productlist_all, 0, R.id.productlist_all,
                        -mHeadHeight, R.id.productlist_all, 0);
        headshow.setDuration(500);
        headshow.setAnimationListener(this);
    }

    private void initView() {
        dailog = new NetLoadingDailog(this);
        mAll = (LinearLayout) findViewById(R.id.productlist_main);
        mHead = (LinearLayout) findViewById(R.id.productlist_all);

        // Measuring with UNSPECIFIED specs gives the header's natural height before the first
        // layout pass, when getHeight would still be zero.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHead.measure(w, h);
        mHeadHeight = mHead.getMeasuredHeight();

        mBack = (ImageView) findViewById(R.id.productlist_back);
        mBack.setOnClickListener(this);

        mSerch = (EditText) findViewById(R.id.productlist_search_ed);
        // The search box is hidden and the plain title is shown instead.
        mSerch.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.productlist_title);
        mTitle.setVisibility(View.VISIBLE);
        mCursor = (ImageView) findViewById(R.id.productlist_cursor);
        mCursor.setOnClickListener(this);

        mDefault = (TextView) findViewById(R.id.productlist_default);
        mDefault.setOnClickListener(this);
        mPrice = (TextView) findViewById(R.id.productlist_price);
        mPrice.setText("云豆");
        mPriceLayout = (LinearLayout) findViewById(R.id.productlist_price_layout);
        mPriceLayout.setOnClickListener(this);
        // price下拉菜单
        Spiner data1 = new Spiner();
        data1.setName("云豆由低到高");
        data1.setStatus("0");
        Spiner data2 = new Spiner();
        data2.setName("云豆由高到低");
        data2.setStatus("0");
        nameList.add(data1);
        nameList.add(data2);
        mSpinerPopWindow = new SpinerPopWindow(this, nameList);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {
                // Picking the entry that is already applied does nothing, so the same page is not
                // requested twice.
                if (!nameList.get(pos).getStatus().equals("1")) {
                    for (int i = 0; i < nameList.size(); i++) {
                        if (i == pos) {
                            nameList.get(i).setStatus("1");
                        } else {
                            nameList.get(i).setStatus("0");
                        }

                    }
                    mSpinerPopWindow.refresh();
                    // Index 1 moves the cursor under the cloud-bean title and colours that title
                    // as active.
                    startAnimation(1);
                    setTitleStatus(1);
                    if (pos == 0) {
                        dailog.loading();
                        mPage = 1;
                        initData("1", String.valueOf(mPage));
                        // mType is set after the request; initData takes its sort code from the
                        // argument and does not read mType.
                        mType = "1";
                    } else {
                        dailog.loading();
                        mPage = 1;
                        initData("2", String.valueOf(mPage));
                        mType = "2";
                    }
                }
            }
        });

        mNumber = (TextView) findViewById(R.id.productlist_number);
        mNumber.setText("热销");
        mNumber.setOnClickListener(this);
        mTime = (TextView) findViewById(R.id.productlist_time);
        mTime.setOnClickListener(this);
        mChange = (ImageView) findViewById(R.id.productlist_changebutton);
        mChange.setOnClickListener(this);
        mMiddleLL = (LinearLayout) findViewById(R.id.productlist_linearLayout);
        line = findViewById(R.id.productlist_line);
        mListView = (ListView) findViewById(R.id.productlist_listview);
        // The trailing true is passed the same way to both adapters, which share mList.
        mListAdapter = new ProductListItemAdapter(this, mList, true);
        mGridAdapter = new ProductGridItemAdapter(this, mList, true);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        mListView.setOnScrollListener(this);

        mLoadingLayout = (LinearLayout) findViewById(R.id.productlist_loading_layout);
        mFilter = (TextView) findViewById(R.id.productlist_filter_img);
        mFilter.setOnClickListener(this);
        // Footer shown at the list end while a next page may exist; netBack and
        // onScrollStateChanged add and remove it.
        loadingView = getLayoutInflater().inflate(R.layout.loading, null);
        mProgressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar_moredata);
        tvLoading = (TextView) loadingView.findViewById(R.id.textview_loading);
        visibleIndex = visibleIndex == 0 ? 10 : visibleIndex;

    }

    @SuppressWarnings("deprecation")
    private void initImageView() {
        // The cursor image is decoded only to read its width for centring.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Usable width leaves out 40dp, presumably the margins around the four titles. For
        // example, with 960px usable and a 60px cursor image, one is 240 and offset is (240 - 60)
        // / 2 = 90.
        int screenW = dm.widthPixels - DisplayUtil.dip2px(this, 40); // 屏幕宽度
        offset = (screenW / 4 - bmpW) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        // The image matrix places the cursor under the first title before any animation has run.
        matrix.postTranslate(offset, 0);
        mCursor.setImageMatrix(matrix);// 设置动画初始位置
        one = screenW / 4;// 页卡宽度

    }

    /**
     * 商品列表请求
     *
     * @param type 排列方式
     */
    private void initData(String type, String page) {
        // addMore reuses this netService, so initData must have run at least once before paging.
        netService = ConnectService.instance();
        Map<String, String> param = new HashMap<String, String>();
        if(mSource.equals("myexchange")) {
            try {
                // Order type "3" (默认) sends no orderType field at all. Every other value,
                // including the empty initial one, is sent.
                if (type.equals("3")) {
                } else {
                    param.put("orderType", SecurityUtils.encode2Str(type));
                }
                param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
                param.put("page", SecurityUtils.encode2Str(page));
                param.put("num", SecurityUtils.encode2Str("10"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exchange requests encode every value with SecurityUtils and use service code
            // Bus202501.
            netService.connectServiceReturnResponse(this, param, this, ProductListResponse.class, "Bus202501", "simple");
        } else if(mSource.equals("integralclassification")) {
            // Category requests send plain values, add the category ids and the store id, and use
            // service code Bus200203; as for exchanges, sort "3" leaves orderType out.
            if (type.equals("3")) {
            } else {
                param.put("orderType", type);
            }
            param.put("id", integral_id);
            param.put("type", integral_classification_id);
            param.put("page", page);
            param.put("num", "10");
            param.put("storeId", shopId);
            // A category request goes out only for the "integralclassification" source; any other
            // source except "myexchange" sends nothing.
            netService.connectServiceReturnResponse(this, param, this, ProductListResponse.class, "Bus200203", "none");
        }

    }

    /**
     * Builds the same parameters as initData for a later page. Unlike initData, any source that is
     * not "myexchange" gets the category request.
     */
    private void addMore(String type, String page) {
        Map<String, String> param = new HashMap<String, String>();
        if(mSource.equals("myexchange")) {
            try {
                if (type.equals("3")) {
                } else {
                    param.put("orderType", SecurityUtils.encode2Str(type));
                }
                param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
                param.put("page", SecurityUtils.encode2Str(page));
                param.put("num", SecurityUtils.encode2Str("10"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            netService.connectServiceReturnResponse(this, param, this, ProductListResponse.class, "Bus202501", "simple");
        } else {
            if (type.equals("3")) {
            } else {
                param.put("orderType", type);
            }
            param.put("id", integral_id);
            param.put("type", integral_classification_id);
            param.put("page", page);
            param.put("num", "10");
            param.put("storeId", shopId);
            // Unlike initData, this branch calls connectService instead of
            // connectServiceReturnResponse.
            netService.connectService(this, param, this, ProductListResponse.class, "Bus200203", "none");
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.productlist_back:// 返回
                finish();
                break;
            case R.id.productlist_filter_img:// 筛选加载对应网络资料，筛选，手动筛选
                Intent filterIntent = new Intent(this, SelectProductActivity.class);
                // The extra tells the filter screen which caller opened it; the current lists are
                // passed so it can show the same choices.
                filterIntent.putExtra("ProductIntergalListActivity", "2");
                filterIntent.putExtra("classificationlist",mAllList);
                filterIntent.putExtra("integrallist", mIntegralList);
                // The result comes back through onActivityResult, which reloads page 1 with the
                // chosen category.
                startActivityForResult(filterIntent, 0);
                break;
            case R.id.productlist_default:// 排序方式
                startAnimation(0);
                setTitleStatus(0);
                // The cursor and title colour always move, but a new request is sent only when the
                // sort actually changes; each sort resets paging to page 1.
                if (!mType.equals("3")) {
                    dailog.loading();
                    mPage = 1;
                    initData("3", String.valueOf(mPage));
                    mType = "3";
                }
                // Clearing the spinner marks means that picking a cloud-bean entry again later is
                // treated as a change and reloads.
                resetPopWindow();
                break;
            case R.id.productlist_price_layout:// 云豆排序
                // The drop-down takes the full screen width and opens below the sort bar.
                mSpinerPopWindow.setWidth(getResources().getDisplayMetrics().widthPixels);
                mSpinerPopWindow.showAsDropDown(mMiddleLL);
                break;
            case R.id.productlist_number:// 热销排序
                startAnimation(2);
                setTitleStatus(2);
                if (!mType.equals("4")) {
                    dailog.loading();
                    mPage = 1;
                    initData("4", String.valueOf(mPage));
                    mType = "4";
                }
                resetPopWindow();
                break;
            case R.id.productlist_time:// 时间排序
                startAnimation(3);
                setTitleStatus(3);
                if (!mType.equals("0")) {
                    dailog.loading();
                    mPage = 1;
                    initData("0", String.valueOf(mPage));
                    mType = "0";
                }
                resetPopWindow();
                break;
            case R.id.productlist_changebutton:// 两种形式显示商品列表
                if (whichAdapter) {
                    whichAdapter = false;
                    mListView.setAdapter(mGridAdapter);
                    mChange.setImageResource(R.drawable.change_btn2);
                    // Maps the list position to a grid row by halving it and rounding up for odd
                    // values: position 5 becomes row 3 and position 4 becomes row 2.
                    if (firstVisibile % 2 == 1) {
                        mListView.setSelection(firstVisibile / 2 + 1);
                    } else {
                        mListView.setSelection(firstVisibile / 2);
                    }
                } else {
                    whichAdapter = true;
                    mChange.setImageResource(R.drawable.change_btn1);
                    mListView.setAdapter(mListAdapter);
                    // Maps back by doubling the row and stepping back one, so row 3 returns to
                    // position 5.
                    mListView.setSelection(firstVisibile * 2 - 1);
                }
                break;
        }
    }

    private void resetPopWindow() {
        for (int i = 0; i < nameList.size(); i++) {
            nameList.get(i).setStatus("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is taken as a category choice. The source then switches to
        // category mode even if the screen opened on exchanges.
        if (data != null) {
            integral_classification_id = data.getStringExtra("mAllId");
            integral_id = data.getStringExtra("mIntergalId");
            mSource = "integralclassification";
            mAllList = (ArrayList<ClassificationItem1>) data.getSerializableExtra("classificationlist");
            mIntegralList = (ArrayList<IntegralScoreItem>) data.getSerializableExtra("integrallist");
            dailog.loading();
            netService = ConnectService.instance();
            Map<String, String> param = new HashMap<String, String>();
            param.put("id", integral_id);
            param.put("type", integral_classification_id);
            // Here mType is sent as is, including "3" and the initial empty value; initData would
            // leave orderType out for "3".
            param.put("orderType", mType);
            mPage = 1;
            param.put("page", "1");
            param.put("num", "10");
            param.put("storeId", shopId);
            netService
                    .connectServiceReturnResponse(this, param, this, ProductListResponse.class, "Bus200203", "none");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raw Y coordinate of the last touch-down, against which each move is compared.
     */
    float mStartY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With both limits at 0, any upward move hides the header and any downward move shows it.
        int max = 0;
        int min = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY - event.getRawY() > max) {
                    if (mHead.getVisibility() == View.VISIBLE) {
                        // The header goes GONE at once while its hide animation plays; on show it
                        // stays GONE until onAnimationEnd makes it visible.
                        mHead.setVisibility(View.GONE);
                        mHead.setAnimation(headhide);
                        headhide.start();
                        mListView.setAnimation(listup);
                        listup.start();
                    }
                } else if (mStartY - event.getRawY() < min) {
                    if (mHead.getVisibility() == View.GONE) {
                        // Clears the list's leftover slide-up animation before the slide-down one
                        // starts.
                        mListView.clearAnimation();
                        mHead.setAnimation(headshow);
                        headshow.start();
                        mListView.setAnimation(listdown);
                        listdown.start();
                    }
                }
                break;
        }
        // Returning false leaves the event to the ListView, so scrolling and item clicks still
        // work.
        return false;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Animations are matched by hashCode; nothing needs to happen when the hide animation
        // ends.
        if (arg0.hashCode() == headhide.hashCode()) {
        } else if (arg0.hashCode() == headshow.hashCode()) {
            mHead.setVisibility(View.VISIBLE);
            // A zero-distance animation replaces listdown on the list once the header is back in
            // place.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
            mListView.setAnimation(anim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisibile = firstVisibleItem;
        // Index of the last row on screen, footer included; onScrollStateChanged compares it with
        // the row count.
        lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only when scrolling stops with the last row, usually the footer, on
        // screen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == mListView.getCount()) {
            mProgressBar.setVisibility(View.GONE);
            tvLoading.setVisibility(View.GONE);
            // A next page is requested only if every page so far came back full at 10 items. For
            // example, 10 items on page 1 gives 10 == 1 * 10, so page 2 is requested; 17 items
            // after page 2 gives 17 != 20, so paging stops.
            if (mList.size() == mPage * 10) {
                mPage++;
                // The footer is removed before it is added again so it never appears twice.
                mListView.removeFooterView(loadingView);
                mListView.addFooterView(loadingView);
                addMore(mType, String.valueOf(mPage));
                mProgressBar.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置各按钮标题的状态
     *
     * @param status 点击点位置
     */
    private void setTitleStatus(int status) {
        // Status values 0 to 3 match the cursor indexes used by startAnimation; the active title
        // turns red and the others black.
        if (status == 0) {// 默认
            mDefault.setTextColor(Color.parseColor("#e51837"));
            mPrice.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#000000"));
            mTime.setTextColor(Color.parseColor("#000000"));
        } else if (status == 1) {// 价格
            mDefault.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#000000"));
            mTime.setTextColor(Color.parseColor("#000000"));
            mPrice.setTextColor(Color.parseColor("#e51837"));
        } else if (status == 2) {// 热销
            mDefault.setTextColor(Color.parseColor("#000000"));
            mPrice.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#e51837"));
            mTime.setTextColor(Color.parseColor("#000000"));
        } else if (status == 3) {// 时间
            mDefault.setTextColor(Color.parseColor("#000000"));
            mPrice.setTextColor(Color.parseColor("#000000"));
            mNumber.setTextColor(Color.parseColor("#000000"));
            mTime.setTextColor(Color.parseColor("#e51837"));
        }
    }

    /**
     * 执行动画操作
     *
     * @param index 目标位置
     */
    private void startAnimation(int index) {
        // Slides from the current slot to the target slot. For example, from index 0 to 2 with one
        // at 240 it moves from 0 to 480px.
        Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
        currIndex = index;
        // fillAfter keeps the cursor at the end position; otherwise it would jump back under the
        // first title.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursor.startAnimation(animation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the loading dialog from staying open over another screen.
        if (dailog != null)
            dailog.dismissDialog();
    }

    /* ListView每列的点击事件 */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Footer rows report id -1, so taps on the loading footer are ignored.
        if (arg3 != -1) {
            CMLog.d(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " onItemClick====" + arg3);
            // The row id is used directly as the index into mList.
            int position = (int) arg3;
            Intent intent = new Intent(this, ProductDetailsNewActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("skuid", mList.get(position).getSkuId());
            startActivity(intent);
        }
    }

    @Override
    public void netBack(Object response) {
        // The loading dialog closes only when no other network task is still pending.
        if (NetWork.getPendingTasksSize() == 0 && dailog != null) {
            dailog.dismissDialog();
        }
        if (response instanceof ProductListResponse) {
            // Page 1 replaces all items and decides whether the results or a placeholder are
            // shown; later pages only append.
            if (mPage == 1) {
                ProductListResponse mItem = (ProductListResponse) response;
                if ("000000".equals(mItem.getRetcode())) {
                    // A success with at least one item removes any earlier placeholder before it
                    // fills the list.
                    if (mItem.getDoc().size() > 0) {
                        mListView.removeFooterView(loadingView);
                        if (mFailedView != null) {
                            mAll.removeView(mFailedView);
                            mFailedView = null;
                        }
                        mList.clear();
                        mList.addAll(mItem.getDoc());
                        mListAdapter.notifyDataSetChanged();
                        mGridAdapter.notifyDataSetChanged();
                        // Exactly 10 items means page 1 was full, so the footer is shown to hint
                        // that more may follow.
                        if (mList.size() == 10) {
                            mListView.addFooterView(loadingView);
                        }
                        // Setting the adapter again after the footer change ensures the footer is
                        // included in the active view.
                        if (whichAdapter) {
                            mListView.setAdapter(mListAdapter);
                        } else {
                            mListView.setAdapter(mGridAdapter);
                        }
                        mLoadingLayout.setVisibility(View.GONE);
                        mMiddleLL.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mMiddleLL.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.GONE);
                        RequstFailed("未查询到相关商品");
                    }
                } else if ("000001".equals(mItem.getRetcode())) {
                    mMiddleLL.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.GONE);
                    RequstFailed("未查询到相关商品");
                } else {
                    mMiddleLL.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.GONE);
                    RequstFailed("请求失败，请稍后再试");
                }
            } else {
                ProductListResponse mItem = (ProductListResponse) response;
                // On a later page the footer stays only if that page came back full at 10 items. A
                // failed page just removes the footer, and the items already loaded stay.
                if ("000000".equals(mItem.getRetcode())) {
                    mListView.removeFooterView(loadingView);
                    mList.addAll(mItem.getDoc());
                    // The footer decision uses this page's count, while onScrollStateChanged
                    // checks the total against mPage * 10.
                    if (mItem.getDoc().size() == 10) {
                        mListView.addFooterView(loadingView);
                    }
                    if (whichAdapter) {
                        // Only the adapter now shown is notified; the other reads the shared mList
                        // when it is set again.
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        mGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListView.removeFooterView(loadingView);
                }
            }

        }

    }

    /**
     * Each call replaces any previous block with a centred image-and-text block at the end of mAll.
     * The block fills the parent and has 100px of bottom padding.
     */
    private void RequstFailed(String message) {
        // Removing the earlier block first keeps at most one placeholder in mAll.
        if (mFailedView != null) {
            mAll.removeView(mFailedView);
        }
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams lllp =
                new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(0, 0, 0, 100);
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams ivlp =
                new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setImageResource(R.drawable.failed);
        iv.setPadding(0, 0, 0, 0);

        TextView tv = new TextView(this);
        tv.setText(message);
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#666D75"));
        tv.setPadding(0, 5, 0, 0);

        ll.addView(iv, ivlp);
        // The text view reuses the image's wrap-content layout parameters.
        ll.addView(tv, ivlp);

        mAll.addView(ll, lllp);
        // Stored so netBack can remove the block once a later page-1 request returns items.
        mFailedView = ll;
    }
}
