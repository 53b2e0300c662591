/*
 * Shows a full-screen splash image, then leaves for the next screen after a delay. When external
 * storage is mounted, it reads the advert settings saved in SharePref and shows either a bundled
 * drawable or a saved file. Otherwise it requests the advert from the server and shows it through
 * ImageLoader. The handler posts one navigation message 2000 ms after each onResume, and onPause
 * cancels it, so navigation only happens while the activity is visible.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.WelcomeAdvertResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PageLoadingActivity extends BaseActivity {
	private ImageView loading_img;
	private SharePref pref;
	private DisplayImageOptions optionFree;
	/**
	 * Any message that arrives triggers navigation, because its content is never read.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startHomeActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pageloading);
		setDisplayAdImageOptions();
		initView();
		initData();
		requestInfor();
	}

	private void requestInfor() {
		// This is an empty message with a 2000 ms delay; onResume clears the one posted from
		// onCreate before posting again, so only one is pending at a time.
		handler.sendMessageDelayed(Message.obtain(), 2000);

	}

	public void initView() {

		loading_img = (ImageView) findViewById(R.id.loading_img);
	}

	public void initData() {
		WindowManager wm = this.getWindowManager();
		// The image is stretched to the full default display size in both dimensions.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params = loading_img.getLayoutParams();
		params.height = height;
		params.width = width;
		loading_img.setLayoutParams(params);

		// Mounted storage uses the locally saved advert; any other storage state fetches it from
		// the network instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			loadImage();
		} else {
			no_sd_loadimg();
		}
	}

	@SuppressLint("NewApi")
	public void loadImage() {

		pref = new SharePref(this);

		// An advert is shown only when compare_date returns 1 for the saved start and end times
		// and a saved ad ID is present; otherwise the layout's own image stays.
		if (GeneralUtils.compare_date(pref.getSTime(), pref.getETime()) == 1 && !pref.getAdId().equals("")) {
			// A URL containing "Default" uses the bundled advertising drawable instead of the
			// downloaded file.
			if (pref.getAdUrl().indexOf("Default") != -1) {
				Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_img);
				// Setting fill-after together with fill-enabled keeps the view in the animation's
				// final state after it ends.
				hyperspaceJumpAnimation.setFillAfter(true);
				hyperspaceJumpAnimation.setFillEnabled(true);
				loading_img.startAnimation(hyperspaceJumpAnimation);
				loading_img.setImageResource(R.drawable.app_advertising);

			} else {

				File imgfile = new File(FileSystemManager.getLoadingPicPath(this), "loading.jpg");
				// If the file is absent, nothing changes on screen.
				if (imgfile.exists()) {
					Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_img);
					hyperspaceJumpAnimation.setFillAfter(true);
					hyperspaceJumpAnimation.setFillEnabled(true);
					loading_img.startAnimation(hyperspaceJumpAnimation);
					Drawable d = Drawable.createFromPath(FileSystemManager.getLoadingPicPath(this) + "loading.jpg");
					loading_img.setImageDrawable(d);
				}
			}

		}

	}

	void setDisplayAdImageOptions() {
		// The same placeholder is used for an empty URI, a failure, and while loading; images are
		// cached in memory and on disc and fade in over 1000 ms.
		optionFree = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.page_loading) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.page_loading) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.drawable.page_loading) // 设置图片加载中显示的图片
				.cacheOnDisc(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(1000)) // 淡入显示
				.build();
	}

	private void startHomeActivity() {
		// 重置首次使用标识和登录状态
		SharePref pref = new SharePref(this);
		// Before leaving, the init flag and both the saved and the global login state are reset,
		// so every pass through here starts logged out.
		pref.saveInitFlag(false);
		Global.setLogin(false);
		pref.saveIsLogin(false);
		SharePref_Shop share_shop = new SharePref_Shop(PageLoadingActivity.this);
		// An empty shop ID means no shop has been chosen yet.
		if (share_shop.getShopID().equals("")) {
			// 由于没有选择店铺，所有显示选择店铺的页面。
			Intent intent = new Intent();
			intent.setClass(PageLoadingActivity.this, ChoiceShopActivity.class);
			startActivity(intent);
			finish();

		} else {
			// 进入未登录首页
			Intent intent = new Intent(PageLoadingActivity.this, HomeFragmentActivity.class);
			// Extras from the intent that launched this screen are passed on to the home screen.
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度统计
		StatService.onResume(this);
		// 极光推送
		JPushInterface.onResume(this);
		handler.removeCallbacksAndMessages(null);
		requestInfor();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This cancels pending navigation; the next onResume restarts the full 2000 ms wait.
		handler.removeCallbacksAndMessages(null);
		// 百度统计
		StatService.onPause(this);
		// 极光推送
		JPushInterface.onPause(this);
	}

	public void no_sd_loadimg() {
		Map<String, String> param = new HashMap<String, String>();
		// Sends an empty parameter map and expects a WelcomeAdvertResponse in return.
		ConnectService.instance().connectServiceReturnResponse(this, param, this, WelcomeAdvertResponse.class, "Bus103101", "none");
	}

	@Override
	public void netBack(Object ob) {

		WelcomeAdvertResponse welcomeAdvertResponse = (WelcomeAdvertResponse) ob;
		// Only return code "000000" is used; any other code leaves the splash waiting for the
		// handler.
		if (GeneralUtils.isNotNullOrZeroLenght(welcomeAdvertResponse.getRetcode())
				&& "000000".equals(welcomeAdvertResponse.getRetcode())) {
			responseData(welcomeAdvertResponse);
		}

	}

	private void responseData(WelcomeAdvertResponse welcomeAdvertResponse) {
		if (GeneralUtils.compare_date(welcomeAdvertResponse.getsTime(), welcomeAdvertResponse.geteTime()) == 1) {

			// Unlike loadImage, a "Default" URL here sets the view's background rather than its
			// image.
			if (welcomeAdvertResponse.getAdUrl().indexOf("Default") != -1) {
				loading_img.setBackgroundResource(R.drawable.app_advertising);
			} else {
				// 添加图片
				loading_img.setVisibility(View.VISIBLE);
				// 加载图片
				ImageLoader.getInstance().displayImage(welcomeAdvertResponse.getAdUrl(), loading_img, optionFree);

			}

		}

	}

}
