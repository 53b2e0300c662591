/*
 * Shows one shop event and lets the user like it once per device, call the shop or open a share
 * screen. The event either comes as a ready BusinessPlan extra and is shown at once, or it comes
 * as an id extra. In that case it is fetched with request "Bus301201" and shown when netBack
 * receives a successful BusinessPlan. IsSomePraiseDAO keeps the ids already liked, so initData and
 * clickPraise agree on whether the like area stays active. Liking updates the count on screen,
 * saves the id and sends "Bus301001". Sharing hands the plan to RecommendShareActivity.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.PraiseResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.database.IsSomePraiseDAO;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.SecondKillImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class ShopEventActivity extends BaseActivity implements View.OnClickListener,UICallBack {

	/**
	 * Static, so it holds the most recently created instance; goShare builds its intent from it.
	 */
	public static Context mContext;
	private ImageView new_back_img;
	private BusinessPlan businessPlan;

	private TextView home_shop_event_praise_tv;

	private SecondKillImageView event_img;
	private TextView event_title;
	private TextView event_time;
	private TextView event_address;
	private TextView event_detail;
	private ImageView home_shop_event_praise;
	private LinearLayout shop_eventshare_layout;
	private LinearLayout shop_praise_layout;

	// 分享开始宣告
	// 首先在您的Activity中添加如下成员变量
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private TextView new_title;
	private TextView shop_tel;
	private String shopId;

	/**
	 * Created only on the fetch path, so netBack checks it for null before dismissing it.
	 */
	private NetLoadingDailog dailog;
	public static TextView home_shop_event_detial_share_tv;
	private LinearLayout shop_tel_linearlayout;
	private View shop_tel_line_top;
	private Animation toLargeAnimation;
	
	/**
	 * Static copy of the share count shown on screen. It is refreshed in initData and again each
	 * time goShare runs.
	 */
	public static int share_count = 0;
	private IsSomePraiseDAO isSomePraiseDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_event);
		mContext = this;
		isSomePraiseDAO = new IsSomePraiseDAO(mContext);
		businessPlan = (BusinessPlan) getIntent().getSerializableExtra(
				"shopEvent");
		shopId = getIntent().getStringExtra("sid");
		// Views are bound first because both initData and the later netBack write into them.
		findView();
		CMLog.w("ShopEvent", "shareId: " + shopId);
		// 查询参数赋值
		if (businessPlan != null) {
			// A passed plan wins over the "sid" extra, and its own id replaces shopId, which keys
			// both the like record and the like request. With neither extra the screen is left
			// unfilled.
			shopId = businessPlan.getId();
			initData();
		} else if (shopId != null) {
			queryshopEvent(shopId);
		}
	}
	
	/**
	 * 请求点赞数量
	 */
	private void requestPraise(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", shopId);
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, PraiseResponse.class, "Bus301001", "none");
	}

	private void findView() {
		event_img = (SecondKillImageView) findViewById(R.id.home_shop_event_img);
		event_title = (TextView) findViewById(R.id.home_shop_event_tilte);
		event_time = (TextView) findViewById(R.id.home_shop_event_time);
		event_address = (TextView) findViewById(R.id.home_shop_event_address);
		event_detail = (TextView) findViewById(R.id.home_shop_event_detail);
		new_back_img = (ImageView) findViewById(R.id.new_back_img);
		shop_eventshare_layout = (LinearLayout) findViewById(R.id.home_shop_event_detial_share_layout);
		home_shop_event_detial_share_tv = (TextView) findViewById(R.id.home_shop_event_detial_share_tv);
		shop_praise_layout = (LinearLayout) findViewById(R.id.home_shop_event_praise_layout);
		home_shop_event_praise = (ImageView) findViewById(R.id.home_shop_event_praise);
		home_shop_event_praise_tv = (TextView) findViewById(R.id.home_shop_event_praise_tv);
		new_title = (TextView) findViewById(R.id.new_title);
		new_back_img.setOnClickListener(this);
		shop_eventshare_layout.setOnClickListener(this);
		shop_praise_layout.setOnClickListener(this);
		shop_tel = (TextView) findViewById(R.id.shop_tel);
		shop_tel_linearlayout = (LinearLayout) findViewById(R.id.shop_tel_linearlayout);
		shop_tel_line_top = findViewById(R.id.shop_tel_line_top);
	}

	private void initData() {
		// A saved id means this device already liked the event, so the like area is disabled and
		// drawn pressed.
		if(isSomePraiseDAO.queryId(shopId)){//判断有没有id
			shop_praise_layout.setClickable(false);
			home_shop_event_praise.setBackgroundResource(R.drawable.community_like_press);
		}else{
			shop_praise_layout.setClickable(true);
			home_shop_event_praise.setBackgroundResource(R.drawable.community_like);
		}
		new_title.setText(R.string.home_shop_event_title);
		if (businessPlan != null) {
			ImageLoader.getInstance().displayImage(
					businessPlan.getImageUrlL(), event_img);
			event_title.setText(businessPlan.getName());
			// Both ends go through coverTime, so a bad start or end date shows as an empty string
			// beside the separator.
			String time = coverTime(businessPlan.getsTime()) + " 至 "
					+ coverTime(businessPlan.geteTime());
			event_time.setText(time);
			event_address.setText(businessPlan.getAddress());
			event_detail.setText(businessPlan.getDescr());
			home_shop_event_praise_tv.setText(businessPlan.getPraiseNum()); // 点赞量
			if (businessPlan.getShareNum() != null
					&& !"".equals(businessPlan.getShareNum())) {// 分享量
				home_shop_event_detial_share_tv.setText(businessPlan
						.getShareNum());
			} else {
				home_shop_event_detial_share_tv.setText("0");
			}
			share_count = Integer.parseInt(home_shop_event_detial_share_tv.getText().toString());
			
			
			// The phone row and its divider appear, and get the click listener, only when a number
			// is present. Otherwise both are removed from the layout.
			if(businessPlan.getPhone() != null && !"".equals(businessPlan.getPhone())){
				shop_tel_linearlayout.setVisibility(View.VISIBLE);
				shop_tel_line_top.setVisibility(View.VISIBLE);
				shop_tel.setText(businessPlan.getPhone());
				shop_tel_linearlayout.setOnClickListener(this);
			}else{
				shop_tel_linearlayout.setVisibility(View.GONE);
				shop_tel_line_top.setVisibility(View.GONE);
			}
			

		}

	}

	/**
	 * Shows a loading dialog, then asks for the event by id. The reply is a BusinessPlan handled
	 * in netBack.
	 */
	private void queryshopEvent(String shareId) {
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", shareId);
		ConnectService.instance().connectServiceReturnResponse(this, param,
				this, BusinessPlan.class, "Bus301201", "none");
	}

	/**
	 * Reads the first eight characters as year, month and day. For example, "20150307" becomes
	 * "2015年3月7日", because Integer.valueOf drops the leading zeros. Null or empty input, or a
	 * string that is too short or not numeric, gives an empty string.
	 */
	private String coverTime(String oldTim) {
		StringBuffer newTime = new StringBuffer();
		if (oldTim != null && !oldTim.equals("")) {
			try {
				int month, date;
				newTime.append(String.valueOf(oldTim.substring(0, 4)) + "年");
				month = Integer.valueOf(oldTim.substring(4, 6));
				newTime.append(String.valueOf(month) + "月");
				date = Integer.valueOf(oldTim.substring(6, 8));
				newTime.append(String.valueOf(date) + "日");
				return newTime.toString();
			} catch (Exception e) {
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:
			onBackPressed();
			break;
		case R.id.shop_tel_linearlayout: //拨打电话
			// The number is checked again before asking. Confirming the dialog starts ACTION_CALL,
			// which dials directly and needs the call-phone permission.
			if (businessPlan.getPhone() != null
					&& !"".equals(businessPlan.getPhone())) {
				DialogUtil.showTwoButtonDialog(ShopEventActivity.this, "温馨提示",
						"呼叫 ：" + businessPlan.getPhone(),
						new DialogCallBack() {
							@Override
							public void dialogBack() {
								// 当前页面跳转到拨打电话
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + businessPlan.getPhone()));
								startActivity(intent);
							}
						});

			} else {
				ToastUtil.makeText(this, "暂无联系电话", false);
			}
			break;
		case R.id.home_shop_event_praise_layout: // 点赞
			clickPraise();
			break;
		case R.id.home_shop_event_detial_share_layout:
			goShare();
			break;
		}
	}

	private void clickPraise() {
		// Disabled before any check so repeated taps cannot send a second like. Nothing here
		// enables it again.
		shop_praise_layout.setClickable(false);
		if(!isSomePraiseDAO.queryId(shopId)){
			int praiseCount;
			if (businessPlan.getPraiseNum() != null
					&& !"".equals(businessPlan.getPraiseNum())) {
				// Count shown is the server count plus one, e.g. "15" becomes "16". The praise is
				// sent below.
				praiseCount = Integer.parseInt(businessPlan.getPraiseNum()) + 1;
			} else {
				praiseCount = 1;
			}
			home_shop_event_praise_tv.setText(String.valueOf(praiseCount));
			
			// The id is saved before the request is sent, so the liked state holds even if the
			// request fails, and the next initData draws it pressed.
			isSomePraiseDAO.saveId(shopId);
			requestPraise();
			showAnimation(home_shop_event_praise);
		}
	}

	/**
	 * 分享
	 */
	private void goShare() {
		// Re-read from the displayed text so the static value matches the count on screen at the
		// moment of sharing.
		share_count = Integer.parseInt(home_shop_event_detial_share_tv
				.getText().toString());

		// 分享跳转页面
		Intent intent = new Intent();
		intent.setClass(mContext, RecommendShareActivity.class);
		intent.putExtra("busPlan", businessPlan);
		// The plan goes along as "busPlan" together with symbol 2, and custom enter and exit
		// animations replace the default transition.
		intent.putExtra("symbol", 2);
		startActivity(intent);
		overridePendingTransition(R.anim.share_enter_anim,
				R.anim.share_scale_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SSO handler registered for this request code, if there is one,
		// so a third-party sign-in started while sharing can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void netBack(Object ob) {
		// The base class sees every response first. This class then acts only on a BusinessPlan,
		// so the like reply is left to the base.
		super.netBack(ob);
		if (dailog != null) {
			// Dismissed for any response type, since this activity has only this one loading
			// dialog.
			dailog.dismissDialog();
		}
		if (ob instanceof BusinessPlan) {
			BusinessPlan plan = (BusinessPlan) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(plan.getRetcode())) {
				if ("000000".equals(plan.getRetcode())) {
					// On success the fetched plan replaces the field and initData fills the
					// screen. A failure code shows its retinfo and an empty code shows a fixed
					// message, both through showBtnFinishActivityDialog.
					businessPlan = plan;
					initData();
				} else {
					DialogUtil.showBtnFinishActivityDialog(
							ShopEventActivity.this, plan.getRetinfo());
				}
			} else {
				DialogUtil.showBtnFinishActivityDialog(ShopEventActivity.this,
						"获取活动详情失败");
			}
		}
	}
	
	//点赞数动画
	private void showAnimation(final ImageView imageView) {
		toLargeAnimation = AnimationUtils.loadAnimation(this,R.anim.group_to_large);
		toLargeAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// When the grow animation ends, the icon switches to the pressed image and the
				// animation is cleared, so the view drops its animated transform.
				imageView.setImageResource(R.drawable.community_like_press);
				imageView.clearAnimation();
			}
		});
		imageView.startAnimation(toLargeAnimation);
	}

}
