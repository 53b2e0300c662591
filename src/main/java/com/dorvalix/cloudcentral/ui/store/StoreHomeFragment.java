/*
 * Drives a store home screen. On view creation it wires the widgets, then sends three requests
 * (advert banner, recommended products, special sales) through ConnectService; every answer comes
 * back to netBack, which picks a branch by response type. A pull-down refresh repeats the same
 * three requests, and the spinner closes once NetWork reports no pending tasks. mStatus switches
 * between browsing (0) and a search panel (1): the layout swap happens in onAnimationEnd after the
 * scan icon shrinks, and a result for request 1 restores browsing. Search history is a static
 * list, serialised, Base64-encoded and kept in shared preferences, while one Handler both
 * auto-advances the banner and triggers the sway animation of the recommendation strip.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertProduct;
import com.dorvalix.cloudcentral.bean.AdvertProductResponse;
import com.dorvalix.cloudcentral.bean.BrandDetailsItem;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.bean.RecommendResponse;
import com.dorvalix.cloudcentral.bean.SearchHistory;
import com.dorvalix.cloudcentral.bean.SpecialSaleBean;
import com.dorvalix.cloudcentral.bean.SpecialSaleResponse;
import com.dorvalix.cloudcentral.bean.ThemeListItem;
import com.dorvalix.cloudcentral.bean.ThemeResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.network.NetWork;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletDetailActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ShakeListener;
import com.dorvalix.cloudcentral.view.CustomListView;
import com.dorvalix.cloudcentral.view.MyImageView;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnFooterRefreshListener;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnHeaderRefreshListener;
import com.dorvalix.cloudcentral.view.RecommendView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * The fragment is itself the listener for refreshes, network answers, clicks, animations, history
 * item clicks and strip touches. Each shared handler must therefore tell its sources apart, by
 * view id in onClick and by which Animation object ended in onAnimationEnd.
 */
@SuppressLint("HandlerLeak")
public class StoreHomeFragment extends BaseFragment implements OnHeaderRefreshListener, OnFooterRefreshListener, UICallBack,
		OnClickListener, AnimationListener, OnItemClickListener, OnTouchListener {
	private PullToRefreshView mPullToRefreshView;// 下拉刷新
	private MyImageView default_img; // 参数获取失败 图片
	private CirclePageIndicator banner_indicator;// 新店指示器
	private ViewPager banner_Pager;// 新店轮播
	private ImageView storeNewsgoodsImg;// 新品推荐
	private ImageView storeHotsaleImg;// 热销商品
	private ImageView storePrivilegeImg;// 店中特权

	private CustomListView mSearchListView;
	private SearchHistoryAdapter mAdapter;
	/**
	 * Static, so every instance shares it; readHistory replaces it with the deserialised list. The
	 * Enter handler keeps it newest first and trims it before each insert.
	 */
	public static ArrayList<String> mSearchHistoryList = new ArrayList<String>();
	private SharedPreferences mySharedPreferences;

	private TextView mSalesMore;
	private ImageView mSalesImgOne;
	private ImageView mSalesImgTwo;
	private ImageView mSalesImgThree;

	/**
	 * 0 means home content is shown and tapping the search box opens SearchActivity; 1 means the
	 * search history panel is shown. Only onAnimationEnd and onActivityResult change it.
	 */
	private int mStatus = 0;
	/**
	 * Delay in milliseconds between banner auto-advance messages: 8 * 1000 = 8000.
	 */
	private final int SKIP_TIME = 8 * 1000;
	private ArrayList<AdvertProduct> mAdvertProductList = new ArrayList<AdvertProduct>();
	private StroeHomeBannerPagerAdapter bannerPagerAdapter;// 店中轮播适配器
	/**
	 * Holds five empty placeholder items until the server returns products; its order matches the
	 * views added to RecommendListLayout.
	 */
	private ArrayList<BrandDetailsItem> recommendList = new ArrayList<BrandDetailsItem>();

	private ImageView mClassification;// 商品分类
	private ImageView mScanning;
	private EditText mSearchEdit;// 搜索
	private ImageView mBrand;

	private LinearLayout mSearchLL;
	private ImageView mSearchFailedImg;
	private TextView mSearchFailedTv;
	private ScrollView mSearchScrollView;
	private View mFenGeXian;
	private ImageView mSearchIV;

	// 摇一摇
	private LinearLayout RecommendListLayout;
	/**
	 * Every RecommendView placed in the strip is added here, because Shake and handleStop animate
	 * views by walking this list.
	 */
	private List<RecommendView> RecommendListView = new ArrayList<RecommendView>();
	private Animation toLargeAnimation;
	private Animation toSmallAnimation;
	private ShakeListener mShakeListener; // 摇一摇
	private Animation leftrightAnimation;
	private Animation rightleftAnimation;
	// 图片下载设置
	private DisplayImageOptions options;

	/**
	 * Assigned from ConnectService.instance() by the request methods; getSpecialSale only fetches
	 * it when it is still null.
	 */
	private ConnectService netService;
	private ArrayList<SpecialSaleBean> specialImgList = new ArrayList<SpecialSaleBean>();
	private ArrayList<ThemeListItem> themeList = new ArrayList<ThemeListItem>();

	private HorizontalScrollView mHorizontalScrollView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment object, with its lists and handler, across activity configuration
		// changes instead of recreating it.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.storehome_fragment,null);
		// Views must exist before initData, because initData fills the history list view and
		// builds the recommendation placeholders. The image options are built before any network
		// answer can reach displayImage.
		initView(convertView);
		setDisplayImageOptions();
		initData();
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Closes any refresh spinner that is still open when the fragment comes back to the
		// foreground.
		mPullToRefreshView.onHeaderRefreshComplete();
		// Started here and stopped in onPause, so shakes are only handled while the fragment is in
		// the foreground.
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mShakeListener.stop();
	}

	private void initView(View convertView) {
		mClassification = (ImageView) convertView.findViewById(R.id.storehome_classification_image);
		mClassification.setOnClickListener(this);

		toLargeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.to_large);
		toSmallAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.to_small);
		toLargeAnimation.setAnimationListener(this);
		toSmallAnimation.setAnimationListener(this);

		mScanning = (ImageView) convertView.findViewById(R.id.storehome_scanning_img);
		mScanning.setOnClickListener(this);

		mSearchEdit = (EditText) convertView.findViewById(R.id.storehome_search_ed);
		// In browse mode the box only acts as a button, so no cursor is shown.
		mSearchEdit.setCursorVisible(false);
		mSearchEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In mode 0 a finger lift opens SearchActivity. Returning false still lets the
				// EditText handle the touch itself.
				if (mStatus == 0) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent(getActivity(), SearchActivity.class);
						startActivity(intent);
					}
				}
				return false;
			}
		});
		mSearchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of Enter counts, so each key press records and searches once.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					if (!isRepeat()) {
						// Trims before inserting at the front. With five entries a,b,c,d,e,
						// searching f removes e at index 4 and gives f,a,b,c,d. A repeated query
						// is neither added nor moved, but the list is still saved.
						if (mSearchHistoryList.size() > 4) {
							mSearchHistoryList.remove(4);
						}
						mSearchHistoryList.add(0, mSearchEdit.getText().toString().trim());
					}
					saveHistory(mSearchHistoryList);
					Intent intent = new Intent(getActivity(), ProductListActivity.class);
					intent.putExtra("source", "search");
					intent.putExtra("content", mSearchEdit.getText().toString().trim());
					// Request code 1 is the case onActivityResult uses to return to browse mode.
					startActivityForResult(intent, 1);
				}
				return false;
			}
		});
		mPullToRefreshView = (PullToRefreshView) convertView.findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mSearchScrollView = (ScrollView) convertView.findViewById(R.id.search_history_scrollview);
		mSearchListView = (CustomListView) convertView.findViewById(R.id.search_searchhistory_listview);
		mSearchListView.setOnItemClickListener(this);
		mFenGeXian = convertView.findViewById(R.id.search_searchhistory_view);
		mSearchIV = (ImageView) convertView.findViewById(R.id.search_searchhistory_delete);
		mSearchLL = (LinearLayout) convertView.findViewById(R.id.search_searchhistory_layout);
		mSearchFailedImg = (ImageView) convertView.findViewById(R.id.search_searchhistory_failed_img);
		mSearchFailedTv = (TextView) convertView.findViewById(R.id.search_searchhistory_failed_tv);
        banner_Pager = (ViewPager) convertView.findViewById(R.id.storehome_Circlepager);
        banner_indicator = (CirclePageIndicator) convertView.findViewById(R.id.storehome_Circleindicator);
		default_img = (MyImageView) convertView.findViewById(R.id.storehome_load_img);

		storeNewsgoodsImg = (ImageView) convertView.findViewById(R.id.storeNewsgoodsImg);
		storeHotsaleImg = (ImageView) convertView.findViewById(R.id.storeHotsaleImg);
		storePrivilegeImg = (ImageView) convertView.findViewById(R.id.storePrivilegeImg);
		storeNewsgoodsImg.setOnClickListener(this);
		storeHotsaleImg.setOnClickListener(this);
		storePrivilegeImg.setOnClickListener(this);

		mHorizontalScrollView=(HorizontalScrollView)convertView.findViewById(R.id.storehome_horizontalscrollview);
		mHorizontalScrollView.setOnTouchListener(this);
		RecommendListLayout=(LinearLayout)convertView.findViewById(R.id.storehome_horizontalscrollview_layout);
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.setOnShakeListener(new Shake());
		leftrightAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.leftright);
		leftrightAnimation.setAnimationListener(this);
		rightleftAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rightleft);
		rightleftAnimation.setAnimationListener(this);

		mSalesMore = (TextView) convertView.findViewById(R.id.storehome_temai_more);
		mSalesMore.setOnClickListener(this);
		mSalesImgOne = (ImageView) convertView.findViewById(R.id.storehome_active1);
		LayoutParams Params = (LayoutParams) mSalesImgOne.getLayoutParams();
		// Integer pixel maths: the large image takes two thirds of the screen width minus 15 dp,
		// with a 2:1 ratio. On a 1080 px screen where dip2px(15) gives 45, the width is
		// (1080-45)/3*2 = 690 and the height 345.
		Params.width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(getActivity(), 15)) / 3 * 2;
		Params.height = Params.width / 2;
		mSalesImgOne.setLayoutParams(Params);
		mSalesImgOne.setOnClickListener(this);

		mSalesImgTwo = (ImageView) convertView.findViewById(R.id.storehome_active2);
		LayoutParams Params2 = (LayoutParams) mSalesImgTwo.getLayoutParams();
		// A small tile is one third of the same width. Its height is half of the width minus 1 dp,
		// so two small tiles stacked roughly match the large one. With the numbers above: width
		// 345 and, if 1 dp is 3 px, height (345-3)/2 = 171.
		Params2.width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(getActivity(), 15)) / 3;
		Params2.height = (Params2.width - DisplayUtil.dip2px(getActivity(), 1)) / 2;
		mSalesImgTwo.setLayoutParams(Params2);
		mSalesImgTwo.setOnClickListener(this);

		mSalesImgThree = (ImageView) convertView.findViewById(R.id.storehome_active3);
		LayoutParams Params3 = (LayoutParams) mSalesImgThree.getLayoutParams();
		Params3.width = (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(getActivity(), 15)) / 3;
		Params3.height = (Params3.width - DisplayUtil.dip2px(getActivity(), 1)) / 2;
		mSalesImgThree.setLayoutParams(Params3);
		mSalesImgThree.setOnClickListener(this);

		mBrand=(ImageView)convertView.findViewById(R.id.stroehome_brand_imgae);
		mBrand.setOnClickListener(this);

	}

	/**
	 * Compares the trimmed box text for exact equality with each stored entry and stops at the
	 * first match.
	 */
	private boolean isRepeat() {
		boolean brepeat = false;
		for (int i = 0; i < mSearchHistoryList.size(); i++) {
			if (mSearchEdit.getText().toString().trim().equals(mSearchHistoryList.get(i))) {
				brepeat = true;
				break;
			}
		}
		return brepeat;
	}

	private void initData() {
		// An adapter is only attached when stored history was read and is non-empty.
		if (readHistory()) {
			mAdapter = new SearchHistoryAdapter(getActivity(),
					mSearchHistoryList);
			mSearchListView.setAdapter(mAdapter);
		}
		// The three requests are independent; each answer reaches netBack on its own.
		getAdvance();
		getRecommend();// 推荐商品
		getSpecialSale();
	}

	private void getAdvance() {
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		// The parameter map is empty. The response class tells ConnectService which bean to build,
		// and netBack then selects its branch by that class.
		netService.connectServiceReturnResponse(getActivity(), param, this,
				AdvertProductResponse.class, "Bus200401", "none");
	}

	private void getRecommend() {
		// Placeholders are built only while the list is empty, so the strip has five blank cards
		// before the data arrives. On a refresh the list already holds items and just the request
		// is sent.
		if (recommendList.size() == 0) {
			RecommendListLayout.removeAllViews();
			for (int i = 0; i < 5; i++) {
				BrandDetailsItem mItem = new BrandDetailsItem();
				recommendList.add(mItem);
			}
			for (int i = 0; i < recommendList.size(); i++) {
				final RecommendView mImg = new RecommendView(getActivity(), null);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 100),DisplayUtil.dip2px(getActivity(), 144));
				// Margins are raw pixels, while the size above is converted from dp.
				params.setMargins(9, 0, 9, 0);
				mImg.setLayoutParams(params);
				mImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				RecommendListView.add(mImg);
				RecommendListLayout.addView(mImg);
			}
		}
		netService = ConnectService.instance();
		Map<String, String> param = new HashMap<String, String>();
		netService.connectServiceReturnResponse(getActivity(), param, this,
				RecommendResponse.class, "Bus201701", "none");
	}

	public void getSpecialSale() {
		if (netService == null) {
			netService = ConnectService.instance();
		}
		Map<String, String> saleParam = new HashMap<String, String>();
		// Asks for the first page of three items, one for each special sales image.
		saleParam.put("page", "1");
		saleParam.put("num", "3");
		netService.connectServiceReturnResponse(getActivity(), saleParam, this,
				SpecialSaleResponse.class, "Bus200801", "none");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copies the chosen entry into the box and searches it with request code 1, without
		// reordering the history.
		mSearchEdit.setText(mSearchHistoryList.get(position));
		Intent intent = new Intent(getActivity(), ProductListActivity.class);
		intent.putExtra("source", "search");
		intent.putExtra("content", mSearchEdit.getText().toString().trim());
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns true only when the stored string decodes to a SearchHistory whose list is non-empty;
	 * in that case the static list is replaced by it. Any exception while decoding, including
	 * absent or unreadable data, is caught and yields false.
	 */
	private Boolean readHistory() {
		Boolean b;
		try {

			mySharedPreferences = getActivity().getSharedPreferences("base64",
					Activity.MODE_PRIVATE);
			String str = mySharedPreferences.getString("history", "");

			byte[] base64Bytes = Base64.decodeBase64(str.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

			ObjectInputStream ois = new ObjectInputStream(bais);
			SearchHistory mItem = (SearchHistory) ois.readObject();
			ois.close();
			mSearchHistoryList = mItem.getList();
			if (mSearchHistoryList.size() > 0) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception E) {
			b = false;
		}
		return b;
	}

	/**
	 * Reverse of readHistory: the SearchHistory wrapper is Java-serialised, Base64-encoded and
	 * written under "history" in the "base64" preferences. commit writes synchronously. On
	 * IOException the trace is printed and nothing is stored.
	 */
	private void saveHistory(ArrayList<String> list) {
		SearchHistory mItem = new SearchHistory();
		mItem.setList(list);
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(mItem);

			mySharedPreferences = getActivity().getSharedPreferences("base64",
					Activity.MODE_PRIVATE);
			String str = new String(Base64.encodeBase64(baos.toByteArray()));

			Editor editor = mySharedPreferences.edit();
			editor.putString("history", str);
			editor.commit();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Last x position seen while dragging the recommendation strip.
	 */
	private float startX=0;
	/**
	 * 1 while a sway animation runs. Set by handleStop and Shake, cleared when either sway
	 * animation ends.
	 */
	private int mDoing = 0;
	/**
	 * Direction of the latest move: -1 for left, 1 for right, 0 before any move. Kept after each
	 * gesture.
	 */
	private int distance = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startX=event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if(startX-event.getX()>0){
				startX=event.getX();
				distance=-1;
			}else if(startX-event.getX()<0){
				startX=event.getX();
				distance=1;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Message 10 carries the view; handleMessage passes it to handleStop together with the
			// current distance.
			handler.sendMessage(handler.obtainMessage(10, v));
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storehome_classification_image:
			Intent intent = new Intent(getActivity(),ClassificationFirstActivity.class);
			startActivity(intent);
			break;
		case R.id.storehome_scanning_img:
			// In mode 1 the icon acts as cancel and starts the shrink; onAnimationEnd then
			// restores the home layout. In mode 0 it opens ShoppingCartOutletDetailActivity with
			// two flag extras.
			if (mStatus == 1) {
				mScanning.startAnimation(toSmallAnimation);
			} else if (mStatus == 0) {
				Intent i = new Intent(getActivity(),ShoppingCartOutletDetailActivity.class);
				i.putExtra("scan_and_scan", "scan_and_scan");
				i.putExtra("scan_and_scan_close", "scan_and_scan_close");
				getActivity().startActivity(i);
			}
			break;
		case R.id.storehome_temai_more:
			// 更多特卖
			Intent intentMoreGoods = new Intent(getActivity(),StoreSpecialSaleActivity.class);
			startActivity(intentMoreGoods);
			break;
		case R.id.storehome_active1:
			// The tiles can be clicked before any sales data arrives, so each index is checked
			// against the list size first.
			if (specialImgList.size() > 0) {
				toSpecial(0);
			}
			break;
		case R.id.storehome_active2:
			if (specialImgList.size() > 1) {
				toSpecial(1);
			}
			break;
		case R.id.storehome_active3:
			if (specialImgList.size() > 2) {
				toSpecial(2);
			}
			break;
		case R.id.stroehome_brand_imgae:
			 Intent intent1 = new Intent(getActivity(), BrandActivity.class);  
	         startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, whatever the result code. It restores browse mode:
		// status 0, empty box, scan icon growing back, home content shown and the search panel
		// hidden.
		switch (requestCode) {
		case 1:
			mStatus = 0;
			mSearchEdit.setText("");
			mSearchEdit.setCursorVisible(false);
			mScanning.setImageResource(R.drawable.store_home_twocode);
			mScanning.startAnimation(toLargeAnimation);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			mClassification.setVisibility(View.VISIBLE);
			mSearchLL.setVisibility(View.GONE);
			mSearchFailedImg.setVisibility(View.GONE);
			mSearchFailedTv.setVisibility(View.GONE);
			mSearchScrollView.setVisibility(View.GONE);
			mSearchListView.setVisibility(View.GONE);
			mFenGeXian.setVisibility(View.GONE);
			mSearchIV.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Message 0 advances the banner and reschedules itself every SKIP_TIME. Message 10 comes from
	 * a finger lift on the recommendation strip.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Wraps with modulo: with 3 adverts and page 2 showing, (2+1) % 3 = 0 returns to
				// the first page. netBack schedules the first message only after it has put at
				// least one advert in the list.
				int postion = (banner_Pager.getCurrentItem() + 1);
				banner_Pager.setCurrentItem(postion % mAdvertProductList.size(),true);
				handler.sendEmptyMessageDelayed(0, SKIP_TIME);
			}else if(msg.what==10){
				View view = (View) msg.obj;
				handleStop(view, distance);
			}
		}
	};
	/**
	 * 当手指离开屏幕时
	 * @param view
	 * @param distance
	 */
	private void handleStop(Object view, int distance) {
		// Ignored while a sway is already running. After a rightward move, even-indexed cards get
		// leftright and odd ones rightleft. Any other distance, including 0, swaps the two, so
		// neighbouring cards always move in opposite directions.
		if (mDoing == 0) {
			if (distance > 0) {
				for (int i = 0; i < RecommendListView.size(); i++) {
					if (i % 2 == 0) {
						mDoing = 1;
						RecommendListView.get(i).startAnimation(leftrightAnimation);
					}else{
						mDoing = 1;
						RecommendListView.get(i).startAnimation(rightleftAnimation);
					}
				}
			} else {
				for (int i = 0; i < RecommendListView.size(); i++) {
					if (i % 2 == 0) {
						mDoing = 1;
						RecommendListView.get(i).startAnimation(rightleftAnimation);
					} else {
						mDoing = 1;
						RecommendListView.get(i).startAnimation(leftrightAnimation);
					}
				}
			}
		}
	}

	/**
	 * 重力感应
	 */
	class Shake implements ShakeListener.OnShakeListener {
		@Override
		public void onShake() {
			// A shake plays the same alternating pattern as a rightward swipe. It does not check
			// mDoing first.
			for (int i = 0; i < RecommendListView.size(); i++) {
				if (i % 2 == 0) {
					mDoing = 1;
					RecommendListView.get(i).startAnimation(leftrightAnimation);
				} else {
					mDoing = 1;
					RecommendListView.get(i).startAnimation(rightleftAnimation);
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// There is nothing extra to load at the bottom, so the footer refresh completes at once.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reruns the three initial requests; netBack closes the header spinner.
		getAdvance();
		getRecommend();
		getSpecialSale();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Branches by which Animation object ended. A shrink in mode 0 switches to the search
		// panel with the cancel icon and hides the home content. A shrink in mode 1 returns to
		// browse mode. The end of either sway animation allows the next one.
		if(animation.hashCode() == toSmallAnimation.hashCode() && mStatus == 0) {
			mScanning.setImageResource(R.drawable.cancle);
			mScanning.startAnimation(toLargeAnimation);
			mStatus = 1;
			mPullToRefreshView.setVisibility(View.GONE);
			mClassification.setVisibility(View.GONE);
			// History is reloaded from preferences every time the panel opens. If it is empty or
			// unreadable, the failure image and text are shown instead of the list.
			if (readHistory()) {
				mAdapter = new SearchHistoryAdapter(getActivity(),mSearchHistoryList);
				mSearchListView.setAdapter(mAdapter);
				mSearchLL.setVisibility(View.GONE);
				mSearchFailedImg.setVisibility(View.GONE);
				mSearchFailedTv.setVisibility(View.GONE);
				mSearchScrollView.setVisibility(View.VISIBLE);
				mSearchListView.setVisibility(View.VISIBLE);
				mFenGeXian.setVisibility(View.VISIBLE);
				mSearchIV.setVisibility(View.VISIBLE);
			} else {
				mSearchLL.setVisibility(View.VISIBLE);
				mSearchFailedImg.setVisibility(View.VISIBLE);
				mSearchFailedTv.setVisibility(View.VISIBLE);
				mSearchScrollView.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.GONE);
				mFenGeXian.setVisibility(View.GONE);
				mSearchIV.setVisibility(View.GONE);
			}
		}else if(animation.hashCode() == toSmallAnimation.hashCode() && mStatus == 1){
			mScanning.setImageResource(R.drawable.store_home_twocode);
			mScanning.startAnimation(toLargeAnimation);
			mStatus = 0;
			mPullToRefreshView.setVisibility(View.VISIBLE);
			mClassification.setVisibility(View.VISIBLE);
			mSearchLL.setVisibility(View.GONE);
			mSearchFailedImg.setVisibility(View.GONE);
			mSearchFailedTv.setVisibility(View.GONE);
			mSearchScrollView.setVisibility(View.GONE);
			mSearchListView.setVisibility(View.GONE);
			mFenGeXian.setVisibility(View.GONE);
			mSearchIV.setVisibility(View.GONE);
		}else if(animation.hashCode() == leftrightAnimation.hashCode()){
			mDoing = 0;
		}else if(animation.hashCode() == rightleftAnimation.hashCode()){
			mDoing = 0;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * 用来控制banner切换 变量 广告商品
	 */
	void bannerListen() {
		// While a finger is down, every pending message on this handler is removed: banner
		// advances and strip messages alike. Lifting the finger schedules the next banner advance
		// after SKIP_TIME.
		banner_Pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 当手指离开屏幕时使得轮播图中的图片继续随着时间被播放出来
					handler.sendEmptyMessageDelayed(0, SKIP_TIME);
				} else {
					// 使得轮播图中的不再随着时间被播放
					handler.removeCallbacksAndMessages(null);
				}
				return false;
			}
		});
		// All three page change callbacks are empty, so page changes trigger no extra work.
		banner_indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int postion) {
			}
		});
	}

	/**
	 * 网络回调方法
	 */
	@Override
	public void netBack(Object ob) {
		// With three requests outstanding, the spinner stays open until NetWork reports that none
		// is pending.
		if (NetWork.getPendingTasksSize() == 0) {
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		if (ob != null) {
			// The banner is shown only for retcode "000000" with a non-empty doc. A missing
			// retcode, any other code or an empty doc hides the pager and indicator and shows
			// default_img.
			if (ob instanceof AdvertProductResponse) {
				// 轮播图
				AdvertProductResponse mItem = (AdvertProductResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(mItem.getRetcode())) {
					if ("000000".equals(mItem.getRetcode())) {
						if (mItem.getDoc().size() > 0) {
							mAdvertProductList.clear();
							mAdvertProductList.addAll(mItem.getDoc());
							banner_indicator.setVisibility(View.VISIBLE);
							banner_Pager.setVisibility(View.VISIBLE);
							default_img.setVisibility(View.GONE);
							// A new adapter is built on each successful answer, so a refresh
							// replaces the banner pages completely.
							bannerPagerAdapter = new StroeHomeBannerPagerAdapter(
									getActivity(), mAdvertProductList, false);
							banner_Pager.setAdapter(bannerPagerAdapter);
							banner_indicator.setViewPager(banner_Pager);
							banner_indicator.setSnap(false);
							// Starts the auto-advance chain handled by message 0.
							handler.sendEmptyMessageDelayed(0, SKIP_TIME);
						} else {
							banner_indicator.setVisibility(View.GONE);
							banner_Pager.setVisibility(View.GONE);
							default_img.setVisibility(View.VISIBLE);
						}
					} else {
						banner_indicator.setVisibility(View.GONE);
						banner_Pager.setVisibility(View.GONE);
						default_img.setVisibility(View.VISIBLE);
					}
				} else {
					banner_indicator.setVisibility(View.GONE);
					banner_Pager.setVisibility(View.GONE);
					default_img.setVisibility(View.VISIBLE);
				}

			} else if (ob instanceof SpecialSaleResponse) {
				SpecialSaleResponse specialSaleResponse = (SpecialSaleResponse) ob;
				if (GeneralUtils.isNotNullOrZeroLenght(specialSaleResponse.getRetcode())) {
					// Only the "000000" code updates the list. Each of the three images is filled
					// only if the list reaches its index; a tile beyond the list size keeps
					// whatever it showed before.
					if ("000000".equals(specialSaleResponse.getRetcode())) {
						specialImgList.clear();
						specialImgList.addAll(specialSaleResponse.getDoc());
						if (specialImgList.size() > 0) {
							ImageLoader.getInstance().displayImage(specialImgList.get(0).getImageUrl(), mSalesImgOne, options);
						}
						if (specialImgList.size() > 1) {
							ImageLoader.getInstance().displayImage(specialImgList.get(1).getImageUrl(), mSalesImgTwo, options);
						}
						if (specialImgList.size() > 2) {
							ImageLoader.getInstance().displayImage(specialImgList.get(2).getImageUrl(),	mSalesImgThree, options);
						}
					}
				}
			} else if (ob instanceof ThemeResponse) {
				// 品牌列表
				ThemeResponse themeResponse = (ThemeResponse) ob;
				// Stores the doc of a ThemeResponse in themeList after the same retcode checks.
				if (GeneralUtils.isNotNullOrZeroLenght(themeResponse.getRetcode())) {
					if ("000000".equals(themeResponse.getRetcode())) {
						themeList.clear();
						themeList.addAll(themeResponse.getDoc());
						int listSize=themeList.size();
					}
				}
			} else if (ob instanceof RecommendResponse) {
					RecommendResponse recommendResponse = (RecommendResponse) ob;
					if (GeneralUtils.isNotNullOrZeroLenght(recommendResponse.getRetcode())) {
						if ("000000".equals(recommendResponse.getRetcode())) {
							// Rebuilds the list from the returned ProductItems, copying only
							// skuId, image URL and price, then replaces every card in the strip.
							recommendList.clear();
							for (ProductItem item : recommendResponse.getDoc()) {
								BrandDetailsItem mItem = new BrandDetailsItem();
								mItem.setSkuId(item.getSkuId());
								mItem.setImageUrl(item.getImageUrl());
								mItem.setPrice(item.getPrice());
								recommendList.add(mItem);
							}
							RecommendListLayout.removeAllViews();
							if (recommendList.size() > 0) {
								for (int i = 0; i < recommendList.size(); i++) {
									final RecommendView mImg = new RecommendView(getActivity(), null);
									// The skuId is kept as the view tag so the click handler below
									// can read it back for ProductDetailsNewActivity.
									mImg.setTag(recommendList.get(i).getSkuId());
									mImg.setImageResource(recommendList.get(i).getImageUrl());
									// The price is shown with a yen sign in front.
									mImg.setPrice("¥"+ recommendList.get(i).getPrice());
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 100),DisplayUtil.dip2px(getActivity(), 144));
									params.setMargins(9, 0, 9, 0);
									mImg.setLayoutParams(params);
									mImg.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(), ProductDetailsNewActivity.class);
											intent.putExtra("type", "0");
											intent.putExtra("skuid", mImg.getTag().toString());
											startActivity(intent);
										}
									});
									RecommendListView.add(mImg);
									RecommendListLayout.addView(mImg);
								}
							} else {
								// An empty doc falls back to five blank placeholder cards whose
								// clicks do nothing.
								RecommendListLayout.removeAllViews();
								for (int i = 0; i < 5; i++) {
									BrandDetailsItem mItem = new BrandDetailsItem();
									recommendList.add(mItem);
								}
								for (int i = 0; i < recommendList.size(); i++) {
									RecommendView mImg = new RecommendView(getActivity(), null);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 100), DisplayUtil.dip2px(getActivity(), 144));
									params.setMargins(9, 0, 9, 0);
									mImg.setLayoutParams(params);
									mImg.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
									RecommendListView.add(mImg);
									RecommendListLayout.addView(mImg);
								}
							}
						} else {
							// A retcode other than "000000" clears the list and the view list,
							// then rebuilds the five blank placeholders.
							RecommendListLayout.removeAllViews();
							recommendList.clear();
							RecommendListView.clear();
							for (int i = 0; i < 5; i++) {
								BrandDetailsItem mItem = new BrandDetailsItem();
								recommendList.add(mItem);
							}
							for (int i = 0; i < recommendList.size(); i++) {
								RecommendView mImg = new RecommendView(getActivity(), null);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 100), DisplayUtil.dip2px(getActivity(), 144));
								params.setMargins(9, 0, 9, 0);
								mImg.setLayoutParams(params);
								mImg.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
								RecommendListView.add(mImg);
								RecommendListLayout.addView(mImg);
							}
						}
					} else {
						// A missing or empty retcode gets the same five-placeholder fallback.
						RecommendListLayout.removeAllViews();
						recommendList.clear();
						RecommendListView.clear();
						for (int i = 0; i < 5; i++) {
							BrandDetailsItem mItem = new BrandDetailsItem();
							recommendList.add(mItem);
						}
						for (int i = 0; i < recommendList.size(); i++) {
							RecommendView mImg = new RecommendView(getActivity(), null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 100), DisplayUtil.dip2px(getActivity(), 144));
							params.setMargins(9, 0, 9, 0);
							mImg.setLayoutParams(params);
							mImg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							RecommendListView.add(mImg);
							RecommendListLayout.addView(mImg);
						}
					}
				}
			}
		}

	void setDisplayImageOptions() {
		// Caches in memory and on disc, uses one placeholder drawable while loading, on failure
		// and for an empty URI, and fades in over 0 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_load_600x300)
				.showImageOnLoading(R.drawable.default_load_600x300)
				.showImageForEmptyUri(R.drawable.default_load_600x300)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * Opens TopicSalesActivity with the sale's id in the "id" extra. If the stored bean is null,
	 * the activity starts without an id. Callers check the index against the list size before
	 * calling.
	 */
	private void toSpecial(int index) {
		Intent topicIntent = new Intent(getActivity(), TopicSalesActivity.class);
		SpecialSaleBean bean = specialImgList.get(index);
		if (bean != null) {
			Bundle topicBundle = new Bundle();
			topicBundle.putString("id", bean.getId());
			topicIntent.putExtras(topicBundle);
		}
		startActivity(topicIntent);
	}

}
