package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.IsAppSpreadResponse;
import com.dorvalix.cloudcentral.bean.MySmsBaseResponse;
import com.dorvalix.cloudcentral.bean.MySmsBean;
import com.dorvalix.cloudcentral.bean.MySmsResponse;
import com.dorvalix.cloudcentral.bean.UploadHeadPhotoResponse;
import com.dorvalix.cloudcentral.bean.VipCenterInfoResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.MySmsDao;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.home.ComplaintListFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.MyCollectActivity;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.ExchangedShoppingActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListActivity;
import com.dorvalix.cloudcentral.ui.personcenter.sms.MySmsActivity;
import com.dorvalix.cloudcentral.ui.setting.AppSpreadActivity;
import com.dorvalix.cloudcentral.ui.setting.FriendRecommendActivity;
import com.dorvalix.cloudcentral.ui.setting.SettingActivity;
import com.dorvalix.cloudcentral.util.BitmapUtil;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Personal center tab. It shows either a logged-out prompt or the user's header, order counts,
 * message badge and menu entries. It refreshes them on show, on resume, on returned results and on
 * login or logout broadcasts.
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout noLoginLayout; // 没有登录时的布局
	private RelativeLayout loading_success;
	private ImageView vipLevelImage;
	private Button loading_btn; // 登陆按钮
	private ImageView headPhoto; // 头像
	private TextView myAccount; // 我的云商帐号
	private TextView myYunDou; // 我的云豆
	private ImageView setting; // 设置
	private ImageView message; // 消息中心
	private TextView tvPoint; // 未读
	private RelativeLayout dingdan_layout; // 我的订单
	private RelativeLayout yundou_layout; // 我的云豆
	private RelativeLayout my_central_custom;
	private RelativeLayout my_central_ticket; // 我的优惠券
	private RelativeLayout my_central_collection; // 我的收藏
	private RelativeLayout myCentralLocation; // 地址管理
	private RelativeLayout my_central_card; // 我的特权卡
	private RelativeLayout return_goods; // 退换货
	private RelativeLayout dingdan_complaint;
	private RelativeLayout pwd_manage; // 密码管理
	private RelativeLayout recommendation; // 好友推荐
	private RelativeLayout layout_app_spread; // APP推广**
	private RelativeLayout layout_rank; // 签到排行**

	private LinearLayout waitPayLayout, waitGetGoodsLayout, waitEvaluateLayout;
	private TextView waitPayNum, waitGetGoodsNum, waitEvaluateNum;
	private ArrayList<MySmsBean> mySms;
	private MySmsDao smsDao;
	private View view;
	private LoginStatusBroadcast broadcast;
	private NetLoadingDailog dailog;
	private SharePref_Shop sharePre_shop;
	private View line, line1, line2;

	private SoftReference<Bitmap> photoReference;
	private SoftReference<Bitmap> photoRoundCorner;
	private SharePref pref;

	/**
	 * Runs on the main thread. Only what == 0 is handled; it carries the head bitmap downloaded in
	 * showPersonInfo, which is rounded with radius 360 before being shown. A null bitmap leaves
	 * the current image.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				photoReference = new SoftReference<Bitmap>((Bitmap) msg.obj);
				if (photoReference.get() != null) {
					photoRoundCorner = new SoftReference<Bitmap>(BitmapUtil.toRoundCorner(
							CCApplication.ccApplication, photoReference.get(), 360));
					if (photoRoundCorner.get() != null) {
						headPhoto.setImageBitmap(photoRoundCorner.get());
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_center, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// init binds the views that initData fills. The receiver is registered last, so a login
		// broadcast cannot reach views that are not yet bound.
		initData();
		registerBroadcast();
	}

	private void registerBroadcast() {
		broadcast = new LoginStatusBroadcast();
		IntentFilter broadFilter = new IntentFilter();
		broadFilter.addAction("com.dorvalix.cloudcentral.logout.success");
		broadFilter.addAction("com.600280.action.LOGIN_SUCCESS");
		// The receiver is registered on the host activity and removed in onDestroy. The login
		// action reruns initData; the logout action switches to the logged-out layout.
		getActivity().registerReceiver(broadcast, broadFilter);
	}

	private void init() {
		noLoginLayout = (LinearLayout) view.findViewById(R.id.no_login);
		loading_success = (RelativeLayout) view.findViewById(R.id.loading_success);
		vipLevelImage = (ImageView) view.findViewById(R.id.vip_level_image);
		loading_btn = (Button) view.findViewById(R.id.loading_btn);
		headPhoto = (ImageView) view.findViewById(R.id.person_headimg);
		myAccount = (TextView) view.findViewById(R.id.my_account);
		myYunDou = (TextView) view.findViewById(R.id.person_yundou);
		setting = (ImageView) view.findViewById(R.id.setting);
		message = (ImageView) view.findViewById(R.id.message);
		tvPoint = (TextView) view.findViewById(R.id.message_num);
		line = view.findViewById(R.id.line);
		line1 = view.findViewById(R.id.line1);
		line2 = view.findViewById(R.id.line2);

		dingdan_layout = (RelativeLayout) view.findViewById(R.id.dingdan_layout);
		waitPayLayout = (LinearLayout) view.findViewById(R.id.wait_pay);
		waitGetGoodsLayout = (LinearLayout) view.findViewById(R.id.wait_get_goods);
		waitEvaluateLayout = (LinearLayout) view.findViewById(R.id.wait_evaluate);
		waitPayNum = (TextView) view.findViewById(R.id.wait_pay_num);
		waitGetGoodsNum = (TextView) view.findViewById(R.id.wait_get_goods_num);
		waitEvaluateNum = (TextView) view.findViewById(R.id.wait_evaluate_num);

		my_central_custom = (RelativeLayout) view.findViewById(R.id.my_central_custom);

		my_central_ticket = (RelativeLayout) view.findViewById(R.id.my_central_ticket);
		yundou_layout = (RelativeLayout) view.findViewById(R.id.yundou_layout);
		my_central_collection = (RelativeLayout) view.findViewById(R.id.my_central_collection);
		myCentralLocation = (RelativeLayout) view.findViewById(R.id.my_central_location);
		my_central_card = (RelativeLayout) view.findViewById(R.id.my_central_card);
		return_goods = (RelativeLayout) view.findViewById(R.id.return_goods);
		dingdan_complaint = (RelativeLayout) view.findViewById(R.id.dingdan_complaint);
		pwd_manage = (RelativeLayout) view.findViewById(R.id.pwd_manage);
		recommendation = (RelativeLayout) view.findViewById(R.id.recommendation);
		layout_app_spread = (RelativeLayout) view.findViewById(R.id.layout_app_spread);
		layout_rank = (RelativeLayout) view.findViewById(R.id.layout_rank);
		initListener();
	}

	private void initListener() {
		headPhoto.setOnClickListener(this);
		loading_btn.setOnClickListener(this);
		setting.setOnClickListener(this);
		message.setOnClickListener(this);
		dingdan_layout.setOnClickListener(this);
		my_central_ticket.setOnClickListener(this);
		yundou_layout.setOnClickListener(this);
		my_central_custom.setOnClickListener(this);
		my_central_collection.setOnClickListener(this);
		myCentralLocation.setOnClickListener(this);
		my_central_card.setOnClickListener(this);
		return_goods.setOnClickListener(this);
		dingdan_complaint.setOnClickListener(this);
		pwd_manage.setOnClickListener(this);
		recommendation.setOnClickListener(this);
		layout_app_spread.setOnClickListener(this);
		waitPayLayout.setOnClickListener(this);
		waitGetGoodsLayout.setOnClickListener(this);
		waitEvaluateLayout.setOnClickListener(this);
		layout_rank.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Coming back into view refreshes VIP info only for a logged-in user; onResume does
			// the same.
			if (Global.isLogin(getActivity())) {
				initVipInfo();
			}
		}
	}

	private void initData() {
		smsDao = new MySmsDao(getActivity());
		if (Global.isLogin(getActivity())) {
			// Only a shop-manage flag of "1" shows the custom entry, the rank entry and the three
			// separator lines; any other value hides all five. equals is called on the result, so
			// it must not be null.
			if (Global.getIsShopManage(getActivity()).equals("1")) {
				my_central_custom.setVisibility(View.VISIBLE);
				layout_rank.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			} else {
				my_central_custom.setVisibility(View.GONE);
				layout_rank.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			getSmsData();
		}
		if (Global.isLogin(getActivity())) {
			initVipInfo();
			noLoginLayout.setVisibility(View.GONE);
			loading_success.setVisibility(View.VISIBLE);
			initHeadImage();
		} else {
			noLoginLayout.setVisibility(View.VISIBLE);
			loading_success.setVisibility(View.GONE);
			// The login prompt is only shown while the fragment is attached, because it needs the
			// activity as its window context.
			if (this.isAdded()) {
				DialogUtil.showTwoButtonDialog(getActivity(), "温馨提示", "尚未登录，是否现在登录？",
						new DialogCallBack() {
							@Override
							public void dialogBack() {
								Intent intent = new Intent(CCApplication.ccApplication, LoginActivity.class);
								// Request code 4 makes onActivityResult reload the page when login
								// returns result 4.
								startActivityForResult(intent, 4);
							}
						});
			}
		}
	}

	private void initHeadImage() {
		File file = new File(FileSystemManager.getUserHeadPath(getActivity(),
				Global.getUserId(getActivity())));
		// listFiles returns null when the directory is missing; then, as with an empty directory,
		// the current image is kept. Only the first file found is used.
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			BitmapFactory.Options imageOptions = new BitmapFactory.Options();
			// RGB_565 takes 2 bytes per pixel instead of the 4 used by ARGB_8888. For example, a
			// 200x200 photo needs 80,000 bytes rather than 160,000.
			imageOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			imageOptions.inPurgeable = true;
			imageOptions.inInputShareable = true;

			photoReference = new SoftReference<Bitmap>(BitmapFactory.decodeFile(
					files[0].getPath(), imageOptions));
			if (photoReference.get() != null) {
				photoRoundCorner = new SoftReference<Bitmap>(BitmapUtil.toRoundCorner(
						CCApplication.ccApplication, photoReference.get(), 360));
				if (photoRoundCorner.get() != null) {
					headPhoto.setImageBitmap(photoRoundCorner.get());
				}
			}
		}
	}

	/**
	 * 获取消息
	 */
	private void getSmsData() {
		sharePre_shop = new SharePref_Shop(getActivity());
		String storeId = "ST_" + sharePre_shop.getShopID();
		// Shops 1, 7 and 9 share one message feed, so any of them sends the combined list. For
		// example, shop id 7 becomes "ST_1;ST_7;ST_9", while shop id 3 stays "ST_3".
		if (storeId.equals("ST_1")) {
			storeId = "ST_1;ST_7;ST_9";
		} else if (storeId.equals("ST_7")) {
			storeId = "ST_1;ST_7;ST_9";
		} else if (storeId.equals("ST_9")) {
			storeId = "ST_1;ST_7;ST_9";
		}
		Map<String, String> param = new HashMap<String, String>();

		try {
			param.put("userId",
					SecurityUtils.encode2Str(Global.getUserId(CCApplication.ccApplication)));
			param.put("storeId", SecurityUtils.encode2Str(storeId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
				MySmsBaseResponse.class, "Bus603201", "simple");
	}

	/**
	 * 获取个人信息
	 */
	private void initVipInfo() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(getActivity(), param, this,
				VipCenterInfoResponse.class, "Bus600401", "simple");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting: // 设置
			Intent setIntent = new Intent(getActivity(), SettingActivity.class);
			startActivityForResult(setIntent, 4);
			break;

		case R.id.message: // 消息
			if (Global.isLogin(getActivity())) {
				// The unread badge is hidden as soon as the message center opens; it is recomputed
				// on the next message fetch.
				tvPoint.setVisibility(View.GONE);
				Intent smsIntent = new Intent(getActivity(), MySmsActivity.class);
				smsIntent.putExtra("sms_back_flog", "sms_back_flog");
				startActivity(smsIntent);
			} else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(loginIntent, 4);
			}
			break;

		case R.id.loading_btn: // 登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 4);
			break;

		case R.id.person_headimg: // 头像
			if (Global.isLogin(getActivity())) {
				Intent person = new Intent(getActivity(), PersonInfoActivity.class);
				// 17761 pairs with the check in onActivityResult that reloads the photo and VIP
				// info.
				startActivityForResult(person, 17761);
			}
			break;

		case R.id.dingdan_layout: // 我的订单
			if (Global.isLogin(getActivity())) {
				Intent listIntent = new Intent(getActivity(), MyOrderListActivity.class);
				// text_num_get picks the order list tab: 0 for all orders, 1 for awaiting payment,
				// 2 for awaiting delivery, 3 for awaiting review.
				listIntent.putExtra("text_num_get", 0);
				getActivity().startActivity(listIntent);
			} else {
				Intent listIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(listIntent, 4);
			}
			break;

		case R.id.wait_pay: // 待付款
			if (Global.isLogin(getActivity())) {
				Intent waitPayIntent = new Intent(getActivity(), MyOrderListActivity.class);
				waitPayIntent.putExtra("text_num_get", 1);
				getActivity().startActivity(waitPayIntent);
			} else {
				Intent waitPayIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(waitPayIntent, 4);
			}
			break;

		case R.id.wait_get_goods: // 待收货
			if (Global.isLogin(getActivity())) {
				Intent waitGetIntent = new Intent(getActivity(), MyOrderListActivity.class);
				waitGetIntent.putExtra("text_num_get", 2);
				getActivity().startActivity(waitGetIntent);
			} else {
				Intent waitGetIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(waitGetIntent, 4);
			}
			break;

		case R.id.wait_evaluate: // 待评论
			if (Global.isLogin(getActivity())) {
				Intent waitDiscussIntent = new Intent(getActivity(), MyOrderListActivity.class);
				waitDiscussIntent.putExtra("text_num_get", 3);
				getActivity().startActivity(waitDiscussIntent);
			} else {
				Intent waitDiscussIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(waitDiscussIntent, 4);
			}
			break;
		case R.id.my_central_custom: // 我的省心
			if (Global.isLogin(getActivity())) {
				Intent couponIntent = new Intent();
				couponIntent.setClass(getActivity(), MyCentralCustomActivity.class);
				startActivity(couponIntent);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}
			break;
		case R.id.layout_rank:// 签到排行
			if (Global.isLogin(getActivity())) {
				Intent ranKIntent = new Intent(getActivity(), RankActivity.class);
				startActivity(ranKIntent);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}
			break;
		case R.id.my_central_ticket:// 我的优惠券
			if (Global.isLogin(getActivity())) {
				Intent couponIntent = new Intent();
				couponIntent.setClass(getActivity(), CouponGotActivity.class);
				startActivity(couponIntent);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}
			break;

		case R.id.yundou_layout: // 我的云豆
			if (Global.isLogin(getActivity())) {
				Intent in = new Intent(getActivity(), MyCentralDouActivity.class);
				startActivityForResult(in, 4);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}

			break;
		case R.id.my_central_card: // 我的特权卡
			if (Global.isLogin(getActivity())) {
				Intent locIntent = new Intent(getActivity(), GetVipCardActivity.class);
				startActivity(locIntent);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}
			break;
		case R.id.my_central_location:// 地址管理
			if (Global.isLogin(getActivity())) {
				Intent locIntent = new Intent(getActivity(), ShippingAddressManagerActivity.class);
				startActivity(locIntent);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}
			break;
		case R.id.my_central_collection:// 我的收藏
			if (Global.isLogin(getActivity())) {
				Intent collectIntent = new Intent(getActivity(), MyCollectActivity.class);
				startActivity(collectIntent);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}

			break;
		case R.id.return_goods:
			if (Global.isLogin(getActivity())) {
				Intent returnIntent = new Intent(getActivity(), ExchangedShoppingActivity.class);
				startActivity(returnIntent);
			} else {
				Intent returnIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(returnIntent);
			}
			break;

		case R.id.dingdan_complaint: // 投诉建议
			if (Global.isLogin(getActivity())) {
				Intent complaintIntent = new Intent(getActivity(), ComplaintListFragmentActivity.class);
				startActivity(complaintIntent);
			} else {
				Intent complaintIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(complaintIntent);
			}
			break;

		case R.id.pwd_manage: {
			// 密码管理
			if (Global.isLogin(getActivity())) {
				Intent modifyIntent = new Intent(getActivity(), ModifyPasswordActivity.class);
				startActivityForResult(modifyIntent, 4);
			} else {
				Intent locIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(locIntent, 4);
			}

			break;
		}
		case R.id.recommendation: // 好友推荐
			// This is the only entry that does not check the login state.
			Intent recommendIntent = new Intent(getActivity(), FriendRecommendActivity.class);
			startActivity(recommendIntent);
			break;
		case R.id.layout_app_spread: // APP推广
			if (Global.isLogin(getActivity())) {
				// App promotion needs a login whose username passes GeneralUtils.isTel. Otherwise
				// only a toast is shown and no request is made.
				if (GeneralUtils.isTel(new SharePref(getActivity()).getUsername())) {
					isSpread();
				} else {
					ToastUtil.makeText(getActivity(),
							"很抱歉,请使用您的手机号登录才可以推广",
							false);
				}
			} else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(loginIntent, 4);
			}
			break;
		}

	}

	/**
	 * 是否有APP推广的权限
	 */
	private void isSpread() {
		// The loading dialog is dismissed either in netBack on IsAppSpreadResponse or in the catch
		// blocks below if building the request throws.
		dailog = new NetLoadingDailog(getActivity());
		dailog.loading();
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			param.put("imei",
					SecurityUtils.encode2Str(GeneralUtils.getDeviceId(getActivity())));
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(getActivity())));

			ConnectService connectService = new ConnectService();
			connectService.connectServiceReturnResponse(getActivity(), param, this,
					IsAppSpreadResponse.class, "Bus700102", "simple");
		} catch (PackageManager.NameNotFoundException e) {
			dailog.dismissDialog();
			ToastUtil.makeText(getActivity(), "很抱歉,发送异常", false);
		} catch (Exception e) {
			dailog.dismissDialog();
			ToastUtil.makeText(getActivity(), "很抱歉,发送异常", false);
		}

	}

	/** 已登录时刷新个人信息 */
	public void onResume() {
		super.onResume();
		if (Global.isLogin(getActivity())) {
			initVipInfo();
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 4 sends the NEW_BROADCAST action whichever screen returned it, before
		// the request-specific handling below.
		if (resultCode == 4) {
			Intent intent = new Intent();
			intent.setAction("com.600280.action.NEW_BROADCAST");
			getActivity().sendBroadcast(intent);
		}
		// Request 4 covers login and every screen started for a refresh. On result 4 a logged-in
		// user gets the header, photo, VIP data and messages reloaded; otherwise the logged-out
		// layout is shown and Global.logout is called.
		if (requestCode == 4) {
			if (resultCode == 4) {
				if (Global.isLogin(getActivity())) {
					resetPersonInfo();
					initHeadImage();
					initVipInfo();
					getSmsData();
				} else {
					noLoginLayout.setVisibility(View.VISIBLE);
					loading_success.setVisibility(View.GONE);
					Global.logout(getActivity());
				}
			}
		} else if (requestCode == 17761) {
			// PersonInfoActivity reports a change with result 17761 and a non-null intent;
			// anything else leaves the header as it is.
			if (resultCode == 17761 && data != null) {
				if (Global.isLogin(getActivity())) {
					initHeadImage();
					initVipInfo();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 主要对消息数据进行插入和获取
	 */
	private void insertSms(ArrayList<MySmsResponse> smsLists) {
		pref = new SharePref(CCApplication.ccApplication);
		// With no stored last id, the first load goes through forInsert, which works out the
		// maximum itself. pref must be assigned before either branch because forInsert writes
		// through it.
		if (GeneralUtils.isNotNullOrZeroLenght(pref.getInsertSmsId())) {
			mySms = smsDao.getAllMySmsByUserId(Global
					.getUserId(CCApplication.ccApplication));
			ArrayList<String> listIds = new ArrayList<String>();
			for (int i = 0; i < mySms.size(); i++) {
				listIds.add(mySms.get(i).getS_id() + "");
			}
			for (MySmsResponse mySmsResponse : smsLists) {
				String lastId = pref.getInsertSmsId();
				// Ids are parsed as decimal ints, so a non-numeric id from the server throws
				// NumberFormatException here. The stored id is reread on each pass, so it tracks a
				// running maximum: a stored "12" with incoming ids 10 and 15 ends as "15".
				int mId = Integer.parseInt(lastId);
				int nId = Integer.parseInt(mySmsResponse.getId());
				if (nId > mId) {
					pref.saveInsertSmsID(nId + "");
				}
				// listIds holds both the ids already in the local table and the ids added earlier
				// in this loop, so a message is stored once even if the server repeats it within
				// one batch.
				if (!listIds.contains(mySmsResponse.getId())) {
					listIds.add(mySmsResponse.getId());
					MySmsBean sms = new MySmsBean();
					sms.setTime(mySmsResponse.getTime());
					sms.setContent(mySmsResponse.getContent());
					sms.setFlag("0");
					// s_type is NOT NULL in MY_SMS_TABLE; a synced message is a plain one (普通消息).
					sms.setType("6");
					sms.setStoreId("");
					sms.setUserId(Global.getUserId(CCApplication.ccApplication));
					sms.setFrom(mySmsResponse.getFrom());
					sms.setS_id(nId);
					smsDao.addMySms(sms);
				}
			}
		} else {
			forInsert(smsLists);
		}
	}

	/**
	 * First load for this install: stores every message not yet in the local table and saves the
	 * highest id seen.
	 */
	private void forInsert(ArrayList<MySmsResponse> smsLists) {
		int pId = 0;
		mySms = smsDao.getAllMySmsByUserId(Global
				.getUserId(CCApplication.ccApplication));
		ArrayList<String> listIds = new ArrayList<String>();
		for (int i = 0; i < mySms.size(); i++) {
			listIds.add(mySms.get(i).getS_id() + "");
		}
		for (MySmsResponse mySmsResponse : smsLists) {
			int smsId = Integer.parseInt(mySmsResponse.getId());
			if (smsId > pId) {
				pId = smsId;
			}
			if (!listIds.contains(mySmsResponse.getId())) {
				listIds.add(mySmsResponse.getId());
				MySmsBean sms = new MySmsBean();
				sms.setTime(mySmsResponse.getTime());
				sms.setContent(mySmsResponse.getContent());
				sms.setFlag("0");
				sms.setType("6");
				sms.setStoreId("");
				sms.setUserId(Global.getUserId(CCApplication.ccApplication));
				sms.setFrom(mySmsResponse.getFrom());
				sms.setS_id(smsId);
				smsDao.addMySms(sms);
			}
		}
		// The maximum starts at 0, so an empty batch stores "0"; from then on a stored id exists
		// and insertSms takes its first branch.
		pref.saveInsertSmsID(pId + "");

	}

	/**
	 * 获取所有未读信息
	 */
	private void getUnreadMessage() {
		mySms = smsDao.getAllMySmsByUserId(Global
				.getUserId(CCApplication.ccApplication));
		if (mySms != null) {
			int i = 0;
			for (int j = 0; j < mySms.size(); j++) {
				// New messages are inserted with flag "0", so that flag counts as unread. A null
				// list leaves the badge as it was.
				if ("0".equals(mySms.get(j).getFlag())) {
					i++;
				}
			}
			if (i > 0) {
				tvPoint.setVisibility(View.VISIBLE);
				tvPoint.setText(i + "");
			} else {
				tvPoint.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netBack(Object ob) {
		if (ob instanceof MySmsBaseResponse) {
			MySmsBaseResponse baseResponse = (MySmsBaseResponse) ob;
			// On a failed response the badge is still recomputed from the messages already stored
			// locally.
			if (GeneralUtils.isNotNullOrZeroLenght(baseResponse.getRetcode())
					&& "000000".equals(baseResponse.getRetcode())) {
				ArrayList<MySmsResponse> smsLists = (ArrayList<MySmsResponse>) baseResponse
						.getDoc();
				insertSms(smsLists);
				getUnreadMessage();
			} else {
				getUnreadMessage();
			}
		}
		if (ob instanceof VipCenterInfoResponse) {
			// This is cleared before the retcode check, so a failed or empty response leaves the
			// account name blank and the level icon hidden.
			resetPersonInfo();
			final VipCenterInfoResponse centerInfoResponse = (VipCenterInfoResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(centerInfoResponse.getRetcode())) {
				if ("000000".equals(centerInfoResponse.getRetcode())) {
					showPersonInfo(centerInfoResponse);
				}
			}
		} else if (ob instanceof UploadHeadPhotoResponse) {
			UploadHeadPhotoResponse photoResponse = (UploadHeadPhotoResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(photoResponse.getRetcode())) {
				if ("000000".equals(photoResponse.getRetcode())) {
					headPhoto.setImageBitmap(BitmapUtil.toRoundCorner(CCApplication.ccApplication,
							photoReference.get(), 360));
					ToastUtil.makeText(CCApplication.ccApplication,
							"头像修改成功", true);
				} else {
					ToastUtil.makeText(CCApplication.ccApplication, photoResponse.getRetinfo(),
							false);
				}
			} else {
				ToastUtil.showError(CCApplication.ccApplication);
			}
		} else if (ob instanceof IsAppSpreadResponse) {
			// This closes the dialog opened in isSpread before acting on the result. Retcodes
			// other than the three handled show nothing.
			if (dailog != null) {
				dailog.dismissDialog();
			}
			IsAppSpreadResponse response = (IsAppSpreadResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if (response.getRetcode().equals("000000")) {// 有权限
					Intent intent = new Intent(getActivity(), AppSpreadActivity.class);
					startActivity(intent);
				} else if (response.getRetcode().equals(
						"000013")) {
					ToastUtil.makeText(getActivity(), response.getRetinfo(), true);
				} else if (response.getRetcode().equals(
						"000001")) {
					ToastUtil.makeText(getActivity(), response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(getActivity());
			}
		}
	}

	/**
	 * 重设个人信息
	 */
	private void resetPersonInfo() {
		File file = new File(FileSystemManager.getUserHeadPath(CCApplication.ccApplication,
				Global.getUserId(CCApplication.ccApplication)));
		File[] files = file.listFiles();
		// The default picture is set only when the directory exists and is empty; a missing
		// directory gives null and keeps whatever image is showing.
		if (files != null && files.length == 0) {
			headPhoto.setImageResource(R.drawable.my_pic);
		}
		myAccount.setText("");
		vipLevelImage.setVisibility(View.GONE);
		noLoginLayout.setVisibility(View.GONE);
		loading_success.setVisibility(View.VISIBLE);
	}

	/**
	 * show the person info
	 * @param centerInfoResponse
	 */
	private void showPersonInfo(VipCenterInfoResponse centerInfoResponse) {
		vipLevelImage.setVisibility(View.VISIBLE);
		SharePref sharePref = new SharePref(getActivity());
		if (GeneralUtils.isNotNullOrZeroLenght(centerInfoResponse.getNickname())) {
			// 昵称
			sharePref.saveNickName(centerInfoResponse.getNickname()); // 保存昵称
			myAccount.setText(centerInfoResponse.getNickname()); // 设置昵称
		} else {
			// 用户名，云商号
			myAccount.setText(centerInfoResponse.getUsername());
		}
		// 判断云豆是否有小数
		if (centerInfoResponse.getOnScore().contains(".")) {
			// 有小数则需要去掉小数点
			myYunDou.setText("我的云豆：" + centerInfoResponse.getOnScore().substring(0, // 取小数点前面的数字
					centerInfoResponse.getOnScore().indexOf(".")));
		} else {
			myYunDou.setText("我的云豆：" + centerInfoResponse.getOnScore()); // 无小数点则直接取
		}
		// 不为0显示待付款数量
		if (GeneralUtils.isNotNullOrZeroLenght(centerInfoResponse.getPayOrderNum())
				&& Integer.valueOf(centerInfoResponse.getPayOrderNum()) > 0) {
			waitPayNum.setVisibility(View.VISIBLE);
			waitPayNum.setText(centerInfoResponse.getPayOrderNum());
		} else {
			waitPayNum.setVisibility(View.GONE);
		}
		// 不为0显示待收货数量
		if (GeneralUtils.isNotNullOrZeroLenght(centerInfoResponse.getReceiveOrderNum())
				&& Integer.valueOf(centerInfoResponse.getReceiveOrderNum()) > 0) {
			waitGetGoodsNum.setVisibility(View.VISIBLE);
			waitGetGoodsNum.setText(centerInfoResponse.getReceiveOrderNum());
		} else {
			waitGetGoodsNum.setVisibility(View.GONE);
		}
		// 不为0显示待评论数量
		if (GeneralUtils.isNotNullOrZeroLenght(centerInfoResponse.getCommentOrderNum())
				&& Integer.valueOf(centerInfoResponse.getCommentOrderNum()) > 0) {
			waitEvaluateNum.setVisibility(View.VISIBLE);
			waitEvaluateNum.setText(centerInfoResponse.getCommentOrderNum());
		} else {
			waitEvaluateNum.setVisibility(View.GONE);
		}
		SharePref preference = new SharePref(CCApplication.ccApplication);
		preference.saveUserInfo(centerInfoResponse);
		// 设置等级图标
		if ("1".equals(centerInfoResponse.getLevel())) {
			vipLevelImage.setBackgroundResource(R.drawable.level_bg_v2);
		} else if ("2".equals(centerInfoResponse.getLevel())) {
			vipLevelImage.setBackgroundResource(R.drawable.level_bg_v3);
		} else {
			vipLevelImage.setBackgroundResource(R.drawable.level_bg_v1);
		}

		if (GeneralUtils.isNotNullOrZeroLenght(centerInfoResponse.getImageUrl())) {
			// The download runs off the main thread and hands the bitmap back through handler,
			// because views may only be touched on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = BitmapUtil.getBitmap(centerInfoResponse.getImageUrl(),
							CCApplication.ccApplication, Global
									.getUserId(CCApplication.ccApplication), "head");
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 广播登陆状态变化
	 */
	class LoginStatusBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Logout only changes visibility. The previous user's text and images stay in the
			// views until the next refresh.
			if ("com.dorvalix.cloudcentral.logout.success".equals(intent.getAction())) {
				noLoginLayout.setVisibility(View.VISIBLE);
				loading_success.setVisibility(View.GONE);
				tvPoint.setVisibility(View.GONE);
				waitPayNum.setVisibility(View.GONE);
				waitGetGoodsNum.setVisibility(View.GONE);
				waitEvaluateNum.setVisibility(View.GONE);
			} else if ("com.600280.action.LOGIN_SUCCESS".equals(intent.getAction())) {
				// initData checks the login state again and reloads the layout, messages, VIP info
				// and photo.
				initData();
			}
		}
	}

	public void onDestroy() {
		// broadcast stays null unless registerBroadcast ran, so unregistering is skipped for a
		// fragment whose receiver was never registered.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}
}
