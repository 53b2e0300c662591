/*
 * Loads the group square for the current store and draws it: a banner pager, a row of official
 * recommendation tiles and a list of hot groups, each with a join/quit button. queryGroupSquare
 * sends request "Bus100401" and addOrQuitGroup sends "Bus101101". Both replies come back through
 * netBack, which tells them apart by response type. A pending join/quit is tracked in the
 * groupPosition and type fields. The same flags are also updated by a broadcast receiver that is
 * registered in onActivityCreated and unregistered in onDestroy. The handler flips banner pages on
 * a timer that showSquare restarts after each load.
 */
package com.dorvalix.cloudcentral.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.group.GroupAddOrQuitResponse;
import com.dorvalix.cloudcentral.bean.group.GroupSquareResponse;
import com.dorvalix.cloudcentral.bean.group.HotGroup;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.group.adapter.GroupImagePagerAdapter;
import com.dorvalix.cloudcentral.ui.home.widget.MyScrollView;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.MyImageView;
import com.dorvalix.cloudcentral.view.PullToRefreshView;
import com.dorvalix.cloudcentral.view.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

public class GroupSquareFragment extends Fragment implements UICallBack,
		OnHeaderRefreshListener, OnClickListener {

	private View view;

	private LinearLayout loadingLayout;
	private TextView errorMessage;
	private LinearLayout loadingFailedLayout;
	private ViewPager banner_Pager;
	private CirclePageIndicator banner_indicator;
	private MyImageView default_img;

	private GroupImagePagerAdapter bannerPagerAdapter;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout officialRecommendation;
	private LinearLayout officialRecommendationConetent;
	private LinearLayout hotGroup;
	private LinearLayout hotGroupContent;
	private ImageView noHotGroupContent;
	private MyScrollView scrollview;
	private ImageView yunZhongYan;

	/**
	 * Delay in milliseconds between banner page flips, also used as the first delay after each
	 * load.
	 */
	private final int SKIP_TIME = 5000;
	/**
	 * Number of banner pages, set only when a non-empty top list is shown; the handler takes the
	 * next page index modulo this value.
	 */
	private int bannerCount = 0;
	/**
	 * Index into the hot list of the row whose join/quit request is pending; netBack writes the
	 * new flag to this row when the reply succeeds.
	 */
	private int groupPosition = 0;
	/**
	 * Last square response received; kept so the broadcast receiver and the join/quit reply can
	 * change hot group flags in place and redraw from it.
	 */
	private GroupSquareResponse groupSquareResponse;
	/**
	 * Loading dialog shown while a join/quit request runs; netBack dismisses it when the reply
	 * arrives.
	 */
	private NetLoadingDailog dailog;
	/**
	 * Requested membership for the pending join/quit: "1" joins and "0" quits; it is sent to the
	 * server and, on success, stored as the row's new flag.
	 */
	private String type;
	private AddOrQuitBroadcast addOrQuitBroadcast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.group_square, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because initData resizes yunZhongYan and the query reply draws into
		// the views that init finds.
		init();
		initData();
		registreBroadcast();
	}

	/**
	 * Looks up every view from the inflated layout, then makes this fragment the pull-to-refresh
	 * listener and the click listener for the three section headers.
	 */
	private void init() {
		loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		errorMessage = (TextView) view.findViewById(R.id.loading_failed_txt);
		loadingFailedLayout = (LinearLayout) view.findViewById(R.id.loading_failed);
		banner_Pager = (ViewPager) view.findViewById(R.id.circlepager);
		banner_indicator = (CirclePageIndicator) view.findViewById(R.id.circleindicator);
		default_img = (MyImageView) view.findViewById(R.id.default_load_img);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.storehome_main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		officialRecommendation = (LinearLayout) view.findViewById(R.id.official_recommendation);
		officialRecommendationConetent = (LinearLayout) view.findViewById(R.id.official_recommendation_content);
		hotGroup = (LinearLayout) view.findViewById(R.id.hot_group);
		hotGroupContent = (LinearLayout) view.findViewById(R.id.hot_group_content);
		noHotGroupContent = (ImageView) view.findViewById(R.id.no_hot_group_content);
		scrollview = (MyScrollView) view.findViewById(R.id.scrollview);
		yunZhongYan = (ImageView) view.findViewById(R.id.yun_zhongyan);
		
		officialRecommendation.setOnClickListener(this);
		hotGroup.setOnClickListener(this);
		yunZhongYan.setOnClickListener(this);
	}

	private void initData() {
		// Sizes the banner image to the full screen width with a height of 4/15 of it, dividing
		// first in integer math, e.g. 1080 px gives 1080/15 = 72, then 72*4 = 288 px.
		LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) yunZhongYan.getLayoutParams();
		linearParams.width = getActivity().getResources().getDisplayMetrics().widthPixels;
		linearParams.height = linearParams.width/15*4;
		yunZhongYan.setLayoutParams(linearParams);
		queryGroupSquare();
	}

	/**
	 * Scrolls to the top and shows the refreshing header before querying again; onActivityResult
	 * calls this after a login or a result code of 4.
	 */
	public void refresh() {
		scrollview.fullScroll(View.FOCUS_UP);
		mPullToRefreshView.headerRefreshing();
		queryGroupSquare();
	}

	@Override
	public void onClick(View v) {
		// Each header opens GroupSquareListActivity with its own type extra ("2", "4" or "3") for
		// a logged-in user; otherwise it starts the login screen with request code 0 so that
		// onActivityResult can refresh afterwards.
		switch (v.getId()) {
		case R.id.official_recommendation:
			if(Global.isLogin(getActivity())){
				Intent ocIntent = new Intent(getActivity(), GroupSquareListActivity.class);
				ocIntent.putExtra("type", "2");
				startActivity(ocIntent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.yun_zhongyan:
			if(Global.isLogin(getActivity())){
				Intent hcIntent = new Intent(getActivity(), GroupSquareListActivity.class);
				hcIntent.putExtra("type", "4");
				startActivity(hcIntent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.hot_group:
			if(Global.isLogin(getActivity())){
				Intent hcIntent = new Intent(getActivity(), GroupSquareListActivity.class);
				hcIntent.putExtra("type", "3");
				startActivity(hcIntent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Guests send only storeId, because uId is added only when logged in; the reply reaches
	 * netBack as a GroupSquareResponse.
	 */
	private void queryGroupSquare() {
		SharePref_Shop sharePref_Shop = new SharePref_Shop(getActivity());
		Map<String, String> param = new HashMap<String, String>();
		if(Global.isLogin(getActivity())){
			param.put("uId", Global.getUserId(getActivity()));
		}
		param.put("storeId", sharePref_Shop.getShopID());
		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, this, GroupSquareResponse.class, "Bus100401",
				"none");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down starts the same query; netBack ends the header refresh when the reply arrives.
		queryGroupSquare();
	}

	private void showSquare(final GroupSquareResponse groupSquareResponse) {
		try {
			// Clears the tiles from a previous load so a refresh does not add them twice.
			officialRecommendationConetent.removeAllViews();
			// A missing or empty top list hides the pager and indicator and shows the default
			// image instead.
			if (groupSquareResponse.getTopList() == null
					|| groupSquareResponse.getTopList().size() <= 0) {
				banner_indicator.setVisibility(View.GONE);
				banner_Pager.setVisibility(View.GONE);
				default_img.setVisibility(View.VISIBLE);
			} else {
				banner_indicator.setVisibility(View.VISIBLE);
				banner_Pager.setVisibility(View.VISIBLE);
				default_img.setVisibility(View.GONE);
				bannerPagerAdapter = new GroupImagePagerAdapter(getActivity(),
						groupSquareResponse.getTopList());
				banner_Pager.setAdapter(bannerPagerAdapter);
				banner_indicator.setViewPager(banner_Pager);
				
				// bannerCount must be set before the handler restarts, since handleMessage divides
				// by it; removing pending messages first keeps a single timer cycle after repeated
				// refreshes.
				bannerCount = groupSquareResponse.getTopList().size();
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(0, SKIP_TIME);
				
				banner_Pager.setCurrentItem(0);
			}

			if (groupSquareResponse.getOcList() == null
					|| groupSquareResponse.getOcList().size() <= 0) {
				officialRecommendationConetent.setVisibility(View.GONE);
			} else {
				officialRecommendationConetent.setVisibility(View.VISIBLE);
				for (int i = 0; i < groupSquareResponse.getOcList().size(); i++) {
					// Copied into a final local so each tile's click listener looks up its own
					// index.
					final int clickItem = i;

					FrameLayout officialRecommendationLayout = (FrameLayout) LayoutInflater
							.from(getActivity()).inflate(
									R.layout.group_official_recommendation_item, null);
					officialRecommendationConetent.addView(officialRecommendationLayout);

					ImageView pic = (ImageView) officialRecommendationLayout.findViewById(R.id.brand_child_pic);
					TextView name = (TextView) officialRecommendationLayout.findViewById(R.id.name);
					
					FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) pic.getLayoutParams();
					// Three tiles share the screen width minus 44 dp, e.g. 1080 px at density 3
					// gives (1080 - 132) / 3 = 316 px, and the tile is made square.
					linearParams.width = (getActivity().getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(getActivity(), 44f))/3;
					linearParams.height = linearParams.width;
					pic.setLayoutParams(linearParams);
					ImageLoader.getInstance().displayImage(groupSquareResponse.getOcList().get(i).getIcon(), pic, CCApplication.setAllDisplayImageOptions(getActivity(), "circle_detail", "circle_detail", "circle_detail"));
					
					FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) name.getLayoutParams();
					nameParams.width = (getActivity().getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(getActivity(), 44f))/3;
					name.setLayoutParams(nameParams);
					name.setText(groupSquareResponse.getOcList().get(i).getName());
					// Every tile except index 2 gets a 7 dp right margin, so the third tile ends
					// the row with no gap.
					if (i!=2) {
						LinearLayout.LayoutParams officialParams = (android.widget.LinearLayout.LayoutParams) officialRecommendationLayout.getLayoutParams();
						officialParams.setMargins(0, 0, DisplayUtil.dip2px(getActivity(), 7f), 0);
						officialRecommendationLayout.setLayoutParams(officialParams);
					}
					
					officialRecommendationLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
							// The list item is read when the click happens, using the index
							// captured for this tile.
							intent.putExtra("circleId", groupSquareResponse.getOcList().get(clickItem).getId());
							intent.putExtra("circleName", groupSquareResponse.getOcList().get(clickItem).getName());
							startActivity(intent);
						}
					});
				}
			}
			
			updateHotGroup(groupSquareResponse);
		} catch (Exception e) {
		}
	}
	
	private void updateHotGroup(final GroupSquareResponse groupSquareResponse) {
		try {
			// Called on each full load and after each flag change, so the whole hot list is
			// rebuilt from the response each time.
			hotGroupContent.removeAllViews();
			if (groupSquareResponse.getHcList() == null
					|| groupSquareResponse.getHcList().size() <= 0) {
				hotGroupContent.setVisibility(View.GONE);
				noHotGroupContent.setVisibility(View.VISIBLE);
			} else {
				hotGroupContent.setVisibility(View.VISIBLE);
				noHotGroupContent.setVisibility(View.GONE);
				for (int i = 0; i < groupSquareResponse.getHcList().size(); i++) {
					final int position = i;
					LinearLayout hotGroupLayout = (LinearLayout) LayoutInflater
							.from(getActivity()).inflate(
									R.layout.group_hot_item, null);
					hotGroupContent.addView(hotGroupLayout);
					
					ImageView pic = (ImageView) hotGroupLayout.findViewById(R.id.group_pic);
					TextView name = (TextView) hotGroupLayout.findViewById(R.id.name);
					TextView count = (TextView) hotGroupLayout.findViewById(R.id.count);
					Button joinOrQuit = (Button) hotGroupLayout.findViewById(R.id.join_group);

					ImageLoader.getInstance().displayImage(groupSquareResponse.getHcList().get(i).getIcon(), pic, CCApplication.setAllDisplayImageOptions(getActivity(), "circle_detail", "circle_detail", "circle_detail"));
					name.setText(groupSquareResponse.getHcList().get(i).getName());
					count.setText(groupSquareResponse.getHcList().get(i).getCount());
					// A flag of "0" shows the join style and text; any other value, including
					// null, shows the quit style.
					if("0".equals(groupSquareResponse.getHcList().get(i).getFlag())){
						joinOrQuit.setBackgroundResource(R.drawable.selector_group_join_btn);
						joinOrQuit.setText("加入圈子");
						joinOrQuit.setTextColor(getResources().getColor(R.color.group_dynamic_count));
					}else{
						joinOrQuit.setBackgroundResource(R.drawable.selector_group_quit_btn);
						joinOrQuit.setText("退出圈子");
						joinOrQuit.setTextColor(getResources().getColor(R.color.group_dynamic_come));
					}
					
					joinOrQuit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(Global.isLogin(getActivity())){
								// A logged-in user with no nickname is sent to
								// GroupPersonSettingActivity and no request is made.
								if(!GeneralUtils.isNotNullOrZeroLenght(Global.getNickName(getActivity()))){
									Intent intent = new Intent(getActivity(), GroupPersonSettingActivity.class);
									startActivity(intent);
								}else{
									// Stores the row index before sending; flag "1" (already a
									// member) sends type "0" to quit, and any other flag sends
									// type "1" to join.
									groupPosition = position;
									if("1".equals(groupSquareResponse.getHcList().get(position).getFlag())){
										type = "0";
										addOrQuitGroup(groupSquareResponse.getHcList().get(position).getId(), type);
									}else{
										type = "1";
										addOrQuitGroup(groupSquareResponse.getHcList().get(position).getId(), type);
									}
								}
							}else{
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivityForResult(intent, 0);
							}
						}
					});
					
					hotGroupLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
							intent.putExtra("circleId", groupSquareResponse.getHcList().get(position).getId());
							intent.putExtra("circleName", groupSquareResponse.getHcList().get(position).getName());
							intent.putExtra("groupType", "3");
							// Started with request code 0, so a result code of 4 or a login result
							// from the detail screen triggers a refresh in onActivityResult.
							startActivityForResult(intent, 0);
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the loading dialog, then encodes each parameter with SecurityUtils.encode2Str. If
	 * encoding throws, the trace is printed and the request is still sent with the parameters put
	 * so far; the reply reaches netBack as a GroupAddOrQuitResponse.
	 */
	private void addOrQuitGroup(String circleId, String type) {
		dailog = new NetLoadingDailog(getActivity());
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("circleId", SecurityUtils.encode2Str(circleId));
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
			param.put("type", SecurityUtils.encode2Str(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(),
				param, this, GroupAddOrQuitResponse.class, "Bus101101",
				"simple");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is shared by the login and group detail screens; result 4 always
		// refreshes, while result 1 refreshes only when the isLogin extra is true.
		if (requestCode == 0) {
			if (resultCode == 4) {
				refresh();
			} else if (resultCode == 1) {
				boolean isLogin = data.getBooleanExtra("isLogin", false);
				if (isLogin) {
					refresh();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void registreBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.600280.action.ADD_OR_QUIT_GROUP");
		addOrQuitBroadcast = new AddOrQuitBroadcast();
		// Registered on the host activity, so onDestroy must unregister this same instance.
		getActivity().registerReceiver(addOrQuitBroadcast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner timer so it no longer posts page changes once the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		getActivity().unregisterReceiver(addOrQuitBroadcast);
	}

	class AddOrQuitBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finds the first hot group whose id matches the circleId extra, sets its flag from
			// the type extra and redraws the list; it does nothing before the first successful
			// load.
			if ("com.600280.action.ADD_OR_QUIT_GROUP".equals(intent.getAction())) {
				String strId = intent.getStringExtra("circleId");
				if (groupSquareResponse == null || groupSquareResponse.getHcList() == null) return;
				for (HotGroup hotGroup : groupSquareResponse.getHcList()) {
					if (hotGroup.getId().equals(strId)) {
						hotGroup.setFlag(intent.getStringExtra("type"));
						updateHotGroup(groupSquareResponse);
						break;
					}
				}
			}
		}
	}

	@Override
	public void netBack(Object ob) {
		// A square reply hides the loading view and ends the pull refresh, and the response is
		// stored even when it reports failure. A retcode of "000000" shows the content, any other
		// non-empty retcode shows the server's retinfo, and an empty retcode shows a general error
		// text.
		if (ob instanceof GroupSquareResponse) {
			loadingLayout.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			groupSquareResponse = (GroupSquareResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(groupSquareResponse.getRetcode())) {
				if ("000000".equals(groupSquareResponse.getRetcode())) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					showSquare(groupSquareResponse);
				} else {
					loadingFailedLayout.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
					errorMessage.setText(groupSquareResponse.getRetinfo());
				}
			} else {
				loadingFailedLayout.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
				errorMessage.setText("请求失败，请稍后再试");
			}
		} else if(ob instanceof GroupAddOrQuitResponse){
			// A join/quit reply always dismisses the dialog. On "000000" the stored circle count
			// changes by +1 for a join and -1 for a quit, then the row at groupPosition takes type
			// as its new flag and the list is redrawn. Other codes show retinfo, and an empty code
			// shows the generic error toast.
			if (dailog != null) {
				dailog.dismissDialog();
			}
			GroupAddOrQuitResponse groupAddOrQuitResponse = (GroupAddOrQuitResponse) ob;
			if(GeneralUtils.isNotNullOrZeroLenght(groupAddOrQuitResponse.getRetcode())){
				if("000000".equals(groupAddOrQuitResponse.getRetcode())){
					if("1".equals(type)){
						new SharePref(getActivity()).saveAddCircleCount(1);
						ToastUtil.makeText(getActivity(), "加入圈子成功", true);
					}else{
						new SharePref(getActivity()).saveAddCircleCount(-1);
						ToastUtil.makeText(getActivity(), "退出圈子成功", true);
					}
					
					groupSquareResponse.getHcList().get(groupPosition).setFlag(type);
					updateHotGroup(groupSquareResponse);
				}else{
					ToastUtil.makeText(getActivity(), groupAddOrQuitResponse.getRetinfo(), false);
				}
			}else{
				ToastUtil.showError(getActivity());
			}
		}
	}
	
	// Advances the banner one page every SKIP_TIME ms, wrapping around.
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// With three pages, moving on from page 2 gives 3 % 3 = 0, so the pager returns to the
    		// first page. The message posts itself again, so the cycle continues until
    		// removeCallbacksAndMessages clears it.
    		int postion = banner_Pager.getCurrentItem()+1;
    		banner_Pager.setCurrentItem(postion%bannerCount, true);
    		handler.sendEmptyMessageDelayed(0, SKIP_TIME);
    	}
    };
}
