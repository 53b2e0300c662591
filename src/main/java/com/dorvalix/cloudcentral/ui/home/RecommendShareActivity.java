/*
 * Shows a panel of share targets for a business-plan activity or a product, chosen by the int
 * "symbol" extra, and runs the share through the Umeng social SDK. onCreate reads the extras,
 * builds the share text and configures the static mController; each platform button then registers
 * a one-shot listener and opens the share UI. A completed share of an activity is reported as
 * "Bus301101". If that report succeeds, the share count shown by RecommendImgListAdapter (symbol
 * 1) or ShopEventActivity (symbol 2) goes up through their static fields. The community button
 * fetches the user's groups and hands them to ShareCircleActivity.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.bean.ShareResponse;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.bean.community.GroupListResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.home.adapter.RecommendImgListAdapter;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享面板：分享到微信好友、朋友圈、新浪微博、短信，或分享到购物圈。
 * <p>
 * extra "symbol"(int)：1 首页推荐列表里的商圈活动，2 商圈活动详情，3 商品；
 * "busPlan"(BusinessPlan) 用于 1、2；"shareCount"(int) 用于 1；3 的商品在 Bundle 的 "product_list"
 * (ProductDetailsResponse，只有 skuId、name、imageUrl)。
 * 活动分享成功后以 Bus301101(id，none) 记一次分享，成功再把调用方列表/详情上的分享数加 1。
 * 分享到购物圈时先取我加入的圈子(queryCommunityList，groupType "1")，再打开 ShareCircleActivity。
 */
public class RecommendShareActivity extends BaseActivity implements View.OnClickListener {

	/** 其它页面在 onActivityResult 中用它完成新浪微博 SSO 授权；未打开过本页面时为 null */
	public static UMSocialService mController;

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 0 when the extra is missing; the share text is then empty, and a completed share just toasts
	 * and finishes.
	 */
	private int symbol;
	private BusinessPlan busPlan;
	/**
	 * The count the caller showed before this share; a successful report sets the caller's count
	 * to this plus one.
	 */
	private int shareCount;
	private ProductDetailsResponse product;
	private String shareText;
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_share_activity);
		Intent intent = getIntent();
		symbol = intent.getIntExtra("symbol", 0);
		busPlan = (BusinessPlan) intent.getSerializableExtra("busPlan");
		shareCount = intent.getIntExtra("shareCount", 0);
		// getExtras returns null when the intent has no extras, so the product is read only when
		// the bundle exists.
		if (intent.getExtras() != null) {
			product = (ProductDetailsResponse) intent.getExtras().getSerializable("product_list");
		}
		// Built only after all extras are read, since the text depends on symbol, busPlan and
		// product.
		shareText = buildShareText();

		findViewById(R.id.recommend_share_outside).setOnClickListener(this);
		findViewById(R.id.recommend_share_wechat).setOnClickListener(this);
		findViewById(R.id.recommend_share_wechat_circle).setOnClickListener(this);
		findViewById(R.id.recommend_share_sina).setOnClickListener(this);
		findViewById(R.id.recommend_share_sms).setOnClickListener(this);
		findViewById(R.id.recommend_share_community).setOnClickListener(this);
		findViewById(R.id.recommend_share_cancel).setOnClickListener(this);

		// Reassigned on every onCreate, and the share content and Sina SSO handler are set on it
		// before any button can be tapped.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(shareText);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setShareMail(false);
		dailog = new NetLoadingDailog(this);
	}

	private String buildShareText() {
		// An activity gives "name descr", e.g. "Spring Sale" and "20% off" give "Spring Sale 20%
		// off"; symbol 3 with a product gives its name; anything else gives "".
		if ((symbol == 1 || symbol == 2) && busPlan != null) {
			return GeneralUtils.dealNull(busPlan.getName()) + " "
					+ GeneralUtils.dealNull(busPlan.getDescr());
		}
		if (symbol == 3 && product != null) {
			return GeneralUtils.dealNull(product.getName());
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_share_wechat:
			// A WeChat handler is created per tap with the share text as both content and title,
			// and is added to the SDK before share opens the panel.
			UMWXHandler wxHandler = new UMWXHandler(this, WX_APP_ID, shareText);
			wxHandler.addToSocialSDK();
			wxHandler.setTitle(shareText);
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.recommend_share_wechat_circle:
			UMWXHandler wxCircleHandler = new UMWXHandler(this, WX_APP_ID, shareText);
			// Marks this handler for the circle target, matching SHARE_MEDIA.WEIXIN_CIRCLE below.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			wxCircleHandler.setTitle(shareText);
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.recommend_share_sina:
			share(SHARE_MEDIA.SINA);
			break;
		case R.id.recommend_share_sms:
			share(SHARE_MEDIA.SMS);
			break;
		case R.id.recommend_share_community:
			// The group request is sent only when Global.isLoginIntoLogin returns true.
			if (Global.isLoginIntoLogin(this)) {
				dailog.loading();
				// The reply arrives in netBack as a GroupListResponse, where the loading dialog is
				// also dismissed.
				CommunityService.instance().queryCommunityList(1, 100, null, "1", this, this);
			}
			break;
		case R.id.recommend_share_outside:
		case R.id.recommend_share_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 以所选平台打开分享，结果在监听里处理
	 */
	private void share(SHARE_MEDIA platform) {
		// Limits the panel to the one platform that was tapped.
		mController.getConfig().setPlatforms(platform);
		mController.getConfig().setPlatformOrder(platform);
		// A fresh listener is registered per share and removes itself on its first completion, so
		// repeated shares do not stack up old listeners.
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
				mController.getConfig().unregisterListener(this);
				// Only eCode 200 counts as a completed share; any other code toasts and keeps the
				// panel open.
				if (eCode == 200) {
					onShared();
				} else {
					ToastUtil.makeText(RecommendShareActivity.this, "取消分享", false);
				}
			}
		});
		mController.openShare(this, false);
	}

	/**
	 * 分享成功：活动分享先在服务器记数，商品分享直接关闭
	 */
	private void onShared() {
		// Only activity shares with a busPlan are reported to the server; product shares, or a
		// missing busPlan, toast and finish at once.
		if ((symbol == 1 || symbol == 2) && busPlan != null) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", busPlan.getId());
			// The reply comes back through netBack as a ShareResponse.
			ConnectService.instance().connectServiceReturnResponse(this, param, this,
					ShareResponse.class, "Bus301101", "none");
		} else {
			ToastUtil.makeText(this, "分享成功", true);
			finish();
		}
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof ShareResponse) {
			ShareResponse response = (ShareResponse) ob;
			// Counts change only on retcode "000000", but the toast and finish below happen
			// whatever the retcode.
			if ("000000".equals(response.getRetcode())) {
				if (symbol == 1) {
					// With shareCount 5 from the extra, the adapter's count becomes 6 and its
					// TextView shows "6".
					RecommendImgListAdapter.shareCount = shareCount + 1;
					// The static TextView may be unset, so it is updated only when present.
					if (RecommendImgListAdapter.shareTextView != null) {
						RecommendImgListAdapter.shareTextView.setText(String
								.valueOf(RecommendImgListAdapter.shareCount));
					}
				} else if (symbol == 2) {
					// Unlike symbol 1, this increments ShopEventActivity's own static counter
					// rather than the count passed in the extra.
					ShopEventActivity.share_count = ShopEventActivity.share_count + 1;
					if (ShopEventActivity.home_shop_event_detial_share_tv != null) {
						ShopEventActivity.home_shop_event_detial_share_tv.setText(String
								.valueOf(ShopEventActivity.share_count));
					}
				}
			}
			ToastUtil.makeText(this, "分享成功", true);
			finish();
		} else if (ob instanceof GroupListResponse) {
			GroupListResponse response = (GroupListResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				// Success with a non-empty group list opens ShareCircleActivity. The groups are
				// copied into an ArrayList so they can go as a Serializable extra, together with
				// the symbol and whichever of actId or skuId is available. This page then closes.
				if ("000000".equals(response.getRetcode())
						&& GeneralUtils.isNotNullOrZeroSize(response.getDoc())) {
					Intent intent = new Intent(this, ShareCircleActivity.class);
					intent.putExtra("mList", new ArrayList<Group>(response.getDoc()));
					intent.putExtra("symbol", symbol);
					if (busPlan != null) {
						intent.putExtra("actId", busPlan.getId());
					}
					if (product != null) {
						intent.putExtra("skuId", product.getSkuId());
					}
					startActivity(intent);
					finish();
				} else if ("000000".equals(response.getRetcode())
						|| "000001".equals(response.getRetcode())) {
					ToastUtil.makeText(this, "您还没有加入圈子", false);
				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				// A missing or empty retcode gets the generic error.
				ToastUtil.showError(this);
			}
		}
	}
}
