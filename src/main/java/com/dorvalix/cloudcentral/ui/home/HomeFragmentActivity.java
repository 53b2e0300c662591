/*
 * Hosts the app's five bottom-tab screens and runs start-up chores around them. onCreate wires the
 * tab bar, sends a welcome-advert request, a version check and a crash-log upload through
 * ConnectService, then shows the main tab. Every server reply comes back through netBack, which
 * dispatches on the response class. Tab changes go through setTabSelection, which repaints the tab
 * bar and hands a tag to switchFragment; they share one pending FragmentTransaction field, which
 * commitTransactions clears. Launch intents and later onNewIntent calls can forward to detail
 * screens or preselect a tab, and a broadcast receiver shows a positioned cover over the my tab.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.UpdateVersionResponse;
import com.dorvalix.cloudcentral.bean.UploadCrashFileResponse;
import com.dorvalix.cloudcentral.bean.WelcomeAdvertResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.database.OutletCartDao;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityFragment;
import com.dorvalix.cloudcentral.ui.home.fragment.MainFragment;
import com.dorvalix.cloudcentral.ui.personcenter.PersonCenterFragment;
import com.dorvalix.cloudcentral.ui.store.AdvertType0Activity;
import com.dorvalix.cloudcentral.ui.store.BrandDetailsActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.StoreHomeFragmentNew;
import com.dorvalix.cloudcentral.ui.store.StoreKillActivity;
import com.dorvalix.cloudcentral.ui.storeintegral.IntegralStoreFragment;
import com.dorvalix.cloudcentral.util.DensityUtil;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DownApkUtil;
import com.dorvalix.cloudcentral.util.FileSystemManager;
import com.dorvalix.cloudcentral.util.FileUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Added under the main tab's tag by setCurrentFragment, so later getFragment lookups by that
	 * tag find this same instance.
	 */
	private MainFragment mainFragment;
	private StoreHomeFragmentNew storeFragment;
	// 积分商城
	private IntegralStoreFragment integralstoreFragment;
	private CommunityFragment communityFragment;
	private PersonCenterFragment personFragment;

	/**
	 * 主界面
	 */
	private RelativeLayout home_menu_main;
	private ImageView home_menu_main_img;
	private TextView home_menu_main_txt;
	/**
	 * 商城首页
	 */
	private RelativeLayout home_menu_mall;
	private ImageView home_menu_mall_img;
	private TextView home_menu_mall_txt;
	/**
	 * 积分商城
	 */
	private RelativeLayout home_menu_cloud;
	private ImageView home_menu_cloud_img;
	private TextView home_menu_cloud_txt;
	/**
	 * 圈子
	 */
	private RelativeLayout home_menu_shopping;
	private ImageView home_menu_shopping_img;
	private TextView home_menu_shopping_txt;
	/**
	 * 我的
	 */
	private RelativeLayout home_menu_my;
	private ImageView home_menu_my_img;
	private TextView home_menu_my_txt;

	private FragmentManager fragmentManager;
	/**
	 * Pending transaction shared by setTabSelection, detachFragment, attachFragment and
	 * commitTransactions; it is set to null after each commit so the next caller begins a fresh
	 * one.
	 */
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Tag of the tab on screen. switchFragment does nothing when asked for this same tag, and
	 * onKeyDown and the receiver read it to choose their behaviour.
	 */
	private String curFragmentTag;
	/**
	 * All five tab tags, built from string resources in initData; detachFragment walks them to
	 * hide every tab fragment.
	 */
	private String[] tags;
	/**
	 * Down time of the last counted back press on the main tab, the reference for the two-second
	 * double-press exit window.
	 */
	private long downTime;
	/**
	 * Once set by the first back press on the main tab, later presses there are judged by the time
	 * gap alone.
	 */
	private boolean isBack = false;

	private OutletCartDao cartDao;
	private int storeId;
	private int cartTotal = 0;
	/**
	 * Advert reply whose image is being downloaded; handler reads it on message 6 to store the
	 * advert's fields.
	 */
	private WelcomeAdvertResponse advertResponse;
	private DownApkUtil downApkUtil;
	private String versionName;
	private SharePref pref;
	private SharePref_Shop sharePref_Shop;
	private VerifyPhoneBroadcast phoneBroadcast;

	private LinearLayout clickVerifyPhone;
	private ImageView hideView;

	/**
	 * Push payload copied from the launch intent by jpush: type selects the target screen and
	 * extPara is passed on as that screen's id or URL.
	 */
	String type = "";
	String extPara = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_fragment);
		sharePref_Shop = new SharePref_Shop(this);
		// mSavePath must be set before any advert download starts, because downloadPicThread and
		// handler build their file paths from it.
		mSavePath = FileSystemManager
				.getLoadingPicPath(HomeFragmentActivity.this);
		findView();
		initData();
		updateVersion();
		// fragmentManager is assigned only here, after initData has filled tags, which
		// setCurrentFragment and every later tab switch rely on.
		fragmentManager = getSupportFragmentManager();
		setCurrentFragment();

		// pref is read by responseData, handler, onNewIntent and onKeyDown-related cover logic, so
		// it must exist before any of them run.
		pref = new SharePref(HomeFragmentActivity.this);

		// The receiver registered here is unregistered in onDestroy.
		registreBroadcast();
		uploadCrashFile();
		startShare(getIntent());

       if(getIntent()!=null){
    	   jpush();
       }
	}

	/**
	 * Routes a push-launched intent by its "type" extra to one of five screens, each started with
	 * FLAG_ACTIVITY_NEW_TASK. Types "1", "2", "3" and "5" pass extPara as the shop-event id, web
	 * URL, SKU id or brand id; "4" needs no id; "6" and any other value do nothing. Nothing
	 * happens when the extra is absent.
	 */
	public void jpush()
	{
	if(getIntent().getStringExtra("type")!=null){
		type=getIntent().getStringExtra("type");
		extPara=getIntent().getStringExtra("extPara");
		if (type.equals("1")) {
			Intent intent = new Intent(HomeFragmentActivity.this,
					ShopEventActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sid", extPara);
			startActivity(intent);
		} else if (type.equals("2")) {
			Intent intent = new Intent(HomeFragmentActivity.this,
					AdvertType0Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("advertUrl", extPara);
			intent.putExtra("type", "0");
			intent.putExtra("name", "网页");
			startActivity(intent);
		} else if (type.equals("3")) {
			// For example, type "3" with extPara "A1" opens ProductDetailsNewActivity with type
			// "0" and skuid "A1".
			Intent intent=new Intent(HomeFragmentActivity.this,ProductDetailsNewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "0");
			intent.putExtra("skuid", extPara);
			startActivity(intent);
		} else if (type.equals("4")) {
			Intent intent=new Intent(HomeFragmentActivity.this,StoreKillActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (type.equals("5")) {
			Intent intent=new Intent(HomeFragmentActivity.this,BrandDetailsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("brandid", extPara);
			startActivity(intent);
		} else if (type.equals("6")) {
			
		}
	}
   
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Map<String, String> param = new HashMap<String, String>();
			ConnectService.instance().connectServiceReturnResponse(this, param,
					this, WelcomeAdvertResponse.class, "Bus103101",
					"none");
		}
		// Order follows the tab bar; each entry is the same string used as the fragment tag and as
		// the argument to setTabSelection.
		tags = new String[] { getString(R.string.home_menu_main),
				getString(R.string.home_menu_mall),
				getString(R.string.home_menu_cloud),
				getString(R.string.home_menu_shopping),
				getString(R.string.home_menu_my) };
	}

	/**
	 * 启动分享点击返回
	 * 
	 * @param intent
	 */
	private void startShare(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String shareId = extras.getString("sid");
			if (!TextUtils.isEmpty(shareId)) {
				Intent forward = new Intent();
				forward.setClass(this, ShopEventActivity.class);
				forward.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				forward.putExtra("sid", shareId);
				startActivity(forward);

			}
			String skuid = extras.getString("skuid");
			if (!TextUtils.isEmpty(skuid)) {
				Intent forward = new Intent();
				forward.setClass(this, ProductDetailsNewActivity.class);
				forward.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				forward.putExtra("type", extras.getString("type"));
				forward.putExtra("skuid", skuid);
				startActivity(forward);

			}

		}
	}
	/**
	 * 上传错误文件
	 */
	private void uploadCrashFile(){
		File root = new File(FileSystemManager.getCrashPath(this));
		File[] listFiles = root.listFiles();
		// listFiles gives null for a missing directory and length 0 for an empty one; both skip
		// the request.
		if(listFiles == null || listFiles.length <= 0){
			return;
		}
		ArrayList<File> files = new ArrayList<File>();
		for(File file : listFiles){
			files.add(file);
		}
		Map<String ,List<File>> fileParameters= new HashMap<String, List<File>>();
		fileParameters.put("file", files);
		ConnectService.instance().connectServiceUploadCrashFile(this, null, fileParameters, this, UploadCrashFileResponse.class, "Bus700501");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 具体的界面控件实例化
	 */
	private void findView() {
		/** 初始化view */
		home_menu_main = (RelativeLayout) findViewById(R.id.home_menu_main);
		home_menu_mall = (RelativeLayout) findViewById(R.id.home_menu_mall);
		home_menu_cloud = (RelativeLayout) findViewById(R.id.home_menu_cloud);
		home_menu_shopping = (RelativeLayout) findViewById(R.id.home_menu_shopping);
		home_menu_my = (RelativeLayout) findViewById(R.id.home_menu_my);

		home_menu_main_img = (ImageView) findViewById(R.id.home_menu_main_img);
		home_menu_mall_img = (ImageView) findViewById(R.id.home_menu_mall_img);
		home_menu_cloud_img = (ImageView) findViewById(R.id.home_menu_cloud_img);
		home_menu_shopping_img = (ImageView) findViewById(R.id.home_menu_shopping_img);
		home_menu_my_img = (ImageView) findViewById(R.id.home_menu_my_img);

		home_menu_main_txt = (TextView) findViewById(R.id.home_menu_main_txt);
		home_menu_mall_txt = (TextView) findViewById(R.id.home_menu_mall_txt);
		home_menu_cloud_txt = (TextView) findViewById(R.id.home_menu_cloud_txt);
		home_menu_shopping_txt = (TextView) findViewById(R.id.home_menu_shopping_txt);
		home_menu_my_txt = (TextView) findViewById(R.id.home_menu_my_txt);

		clickVerifyPhone = (LinearLayout)findViewById(R.id.click_verify_phone);
		
		hideView = (ImageView)findViewById(R.id.hide_view);

		home_menu_main.setOnClickListener(this);
		home_menu_mall.setOnClickListener(this);
		home_menu_cloud.setOnClickListener(this);
		home_menu_shopping.setOnClickListener(this);
		home_menu_my.setOnClickListener(this);
		clickVerifyPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab's click maps to its string tag, which setTabSelection matches against the same
		// resources.
		switch (v.getId()) {
		case R.id.home_menu_main:// 主页
			setTabSelection(getString(R.string.home_menu_main));
			break;
		case R.id.home_menu_mall:// 商城
			setTabSelection(getString(R.string.home_menu_mall));
			break;
		case R.id.home_menu_cloud:// 积分商城
			setTabSelection(getString(R.string.home_menu_cloud));
			break;
		case R.id.home_menu_shopping:// 圈子
			setTabSelection(getString(R.string.home_menu_shopping));
			break;

		case R.id.home_menu_my: // 我的中心
			setTabSelection(getString(R.string.home_menu_my));
		case R.id.click_verify_phone:
			clickVerifyPhone.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Social SDK controller; onActivityResult hands SSO results to its handler.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 返回后切换到圈子页
		if (requestCode == 10 && resultCode == 4) {
			setTabSelection(getString(R.string.home_menu_shopping));
		}
	}

	/**
	 * 初始化进入首页
	 */
	private void setCurrentFragment() {
		// Start-up path: highlights the main tab and adds mainFragment directly instead of going
		// through switchFragment, then records its tag so a later tap on main changes nothing.
		clearSelection();
		mFragmentTransaction = fragmentManager.beginTransaction();
		setSelection(R.id.home_menu_main);
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			mFragmentTransaction.add(R.id.content, mainFragment,
					getString(R.string.home_menu_main));
			commitTransactions();
		}
		curFragmentTag = getString(R.string.home_menu_main);
	}

	/**
	 * Repaints the tab bar for the chosen tag, opens a new transaction and lets switchFragment
	 * attach and commit. A tag matching none of the five leaves every tab unhighlighted and still
	 * reaches switchFragment.
	 */
	public void setTabSelection(String tag) {
		clearSelection();
		// This replaces any uncommitted transaction; when the tag equals the current one,
		// switchFragment commits nothing and this transaction stays pending until the next switch
		// replaces it.
		mFragmentTransaction = fragmentManager.beginTransaction();// 开启一个Fragment事务
		if (TextUtils.equals(tag, getString(R.string.home_menu_main))) {// 主页
			setSelection(R.id.home_menu_main);
			if (mainFragment == null) {
				mainFragment = new MainFragment();
			}
		}

		if (TextUtils.equals(tag, getString(R.string.home_menu_mall))) {// 商城
			setSelection(R.id.home_menu_mall);
			if (storeFragment == null) {
				storeFragment = new StoreHomeFragmentNew();
			}
		}

		if (TextUtils.equals(tag, getString(R.string.home_menu_cloud))) {// 积分
			setSelection(R.id.home_menu_cloud);
			if (integralstoreFragment == null) {
				integralstoreFragment = new IntegralStoreFragment();
			}
		}
		if (TextUtils.equals(tag, getString(R.string.home_menu_shopping))) {// 圈子
			setSelection(R.id.home_menu_shopping);
			if (communityFragment == null) {
				communityFragment = new CommunityFragment();
			}
		}
		if (TextUtils.equals(tag, getString(R.string.home_menu_my))) {// 我的中心
			setSelection(R.id.home_menu_my);
			if (personFragment == null) {
				personFragment = new PersonCenterFragment();
			}
		}
		switchFragment(tag);
	}

	/**
	 * Hides every tab fragment, pops the back stack, then shows, re-attaches or adds the target
	 * and commits. Example: on main, tapping mall hides the main fragment; no fragment is tagged
	 * mall yet, so getFragment builds one and attachFragment adds it into R.id.content.
	 */
	private void switchFragment(String tag) {
		if (!TextUtils.equals(tag, curFragmentTag)) {
			// curFragmentTag is null only before setCurrentFragment has run.
			if (curFragmentTag != null) {
				detachFragment();
			}
			getSupportFragmentManager().popBackStack();
			attachFragment(R.id.content, getFragment(tag), tag);
			curFragmentTag = tag;
			commitTransactions();
		}
	}

	/**
	 * Reuses a fragment already registered under the tag, so each tab keeps its state across
	 * switches; otherwise BaseFragment.newInstance builds one for that tag.
	 */
	private Fragment getFragment(String tag) {

		Fragment f = fragmentManager.findFragmentByTag(tag);
		if (f == null) {
			f = BaseFragment.newInstance(getApplicationContext(), tag);
		}
		return f;
	}

	/**
	 * Picks the one operation that makes f visible: show if hidden by detachFragment, attach if
	 * detached, add if not yet in the manager. The order matters because a hidden fragment is also
	 * added; an added, visible fragment needs nothing.
	 */
	private void attachFragment(int layout, Fragment f, String tag) {
		if (f != null) {
			if (f.isHidden()) {
				mFragmentTransaction.show(f);
			} else if (f.isDetached()) {
				mFragmentTransaction.attach(f);
			} else if (!f.isAdded()) {
				mFragmentTransaction.add(layout, f, tag);
			}
		}

	}

	/**
	 * Hides, rather than detaches, every non-detached tab fragment in the pending transaction; the
	 * target is shown again by attachFragment within the same transaction.
	 */
	private void detachFragment() {
		ensureTransaction();
		for (int i = 0; i < tags.length; i++) {
			Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
			if (fragment != null && !fragment.isDetached()) {
				mFragmentTransaction.hide(fragment);
			}
		}
	}

	/**
	 * Begins a transaction with a fade transition only when none is pending; the fade is set only
	 * on transactions started here.
	 */
	private FragmentTransaction ensureTransaction() {
		if (mFragmentTransaction == null) {
			mFragmentTransaction = fragmentManager.beginTransaction();
			mFragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}

		return mFragmentTransaction;
	}

	/**
	 * Commits only non-empty transactions, and allows state loss so a switch made after the state
	 * is saved does not throw. Clearing the field makes the next caller begin a new transaction.
	 */
	private void commitTransactions() {
		if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
			mFragmentTransaction.commitAllowingStateLoss();
			mFragmentTransaction = null;
		}
	}

	/**
	 * 清空所有的选中状态。
	 */
	private void clearSelection() {
		home_menu_main_img.setImageResource(R.drawable.home_main_normal);
		home_menu_main_txt.setTextColor(getResources().getColor(
				R.color.home_menu_newnormal));

		home_menu_mall_img.setImageResource(R.drawable.home_mall_normal);
		home_menu_mall_txt.setTextColor(getResources().getColor(
				R.color.home_menu_newnormal));

		home_menu_cloud_img.setImageResource(R.drawable.home_yundou_normal);
		home_menu_cloud_txt.setTextColor(getResources().getColor(
				R.color.home_menu_newnormal));

		home_menu_shopping_img.setImageResource(R.drawable.home_circle_normal);
		home_menu_shopping_txt.setTextColor(getResources().getColor(
				R.color.home_menu_newnormal));

		home_menu_my_img.setImageResource(R.drawable.home_my_normal);
		home_menu_my_txt.setTextColor(getResources().getColor(
				R.color.home_menu_newnormal));

	}

	/**
	 * Takes a tab's layout id, not its tag; an unknown id highlights nothing.
	 */
	private void setSelection(int id) {
		switch (id) {
		case R.id.home_menu_main:
			home_menu_main_img.setImageResource(R.drawable.home_main_select);
			home_menu_main_txt.setTextColor(getResources().getColor(
					R.color.home_menu_newselected));
			break;
		case R.id.home_menu_mall:
			home_menu_mall_img.setImageResource(R.drawable.home_mall_select);
			home_menu_mall_txt.setTextColor(getResources().getColor(
					R.color.home_menu_newselected));
			break;
		case R.id.home_menu_cloud:
			home_menu_cloud_img.setImageResource(R.drawable.home_yundou_select);
			home_menu_cloud_txt.setTextColor(getResources().getColor(
					R.color.home_menu_newselected));
			break;
		case R.id.home_menu_shopping:
			home_menu_shopping_img.setImageResource(R.drawable.home_circle_select);
			home_menu_shopping_txt.setTextColor(getResources().getColor(
					R.color.home_menu_newselected));
			break;
		case R.id.home_menu_my:
			home_menu_my_img.setImageResource(R.drawable.home_my_select);
			home_menu_my_txt.setTextColor(getResources().getColor(
					R.color.home_menu_newselected));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored flags set elsewhere request the mall or credits tab; each is cleared after use so
		// it acts once. If both are set, the credits tab wins because it is selected last.
		if (pref.getGetShopping()) {
			setTabSelection(getString(R.string.home_menu_mall));
			pref.saveGetShopping(false);
		}

		if (pref.getGetYunShopping()) {
			setTabSelection(getString(R.string.home_menu_cloud));
			pref.saveGetYunShopping(false);
		}

		// The my_central_dou extra also selects the credits tab, and share forwarding then runs on
		// the new intent.
		if (intent.getBooleanExtra("my_central_dou", false)) {
			setTabSelection(getString(R.string.home_menu_cloud));
		}
		startShare(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cartDao != null) {
			cartDao.closeDB();
		}

		// Releases the receiver registered in onCreate.
		unregisterReceiver(phoneBroadcast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the my tab with the cover showing only hides the cover. On the main tab, the
		// first back shows a toast and a second back within two seconds of the last counted one
		// calls the application's onTerminate. Back on any other tab returns to main.
		if (keyCode == KeyEvent.KEYCODE_BACK && curFragmentTag.equals(getString(R.string.home_menu_my)) &&
				clickVerifyPhone.isShown()) {
			clickVerifyPhone.setVisibility(View.GONE);
		} else if (curFragmentTag.equals(getString(R.string.home_menu_main))) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!isBack) {
					downTime = event.getDownTime();
					Toast.makeText(HomeFragmentActivity.this,
							getString(R.string.home_back), Toast.LENGTH_LONG)
							.show();
					isBack = true;
					return true;
				} else {
					// Example: presses at 1000 ms and 2500 ms differ by 1500, not over 2000, so
					// the app terminates; presses at 1000 and 3500 differ by 2500, so the toast
					// shows again and 3500 becomes the new reference.
					if ((event.getDownTime() - downTime) > 2 * 1000) {
						downTime = event.getDownTime();
						Toast.makeText(HomeFragmentActivity.this,
								getString(R.string.home_back),
								Toast.LENGTH_LONG).show();
						return true;
					} else {
						// After onTerminate, control continues to super.onKeyDown, which handles
						// the back press in the default way.
						CCApplication.ccApplication.onTerminate();
					}
				}
			}
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setTabSelection(getString(R.string.home_menu_main));
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * 更新版本号
	 */
	private void updateVersion() {
		// 版本号
		versionName = GeneralUtils.getVersionName(getApplicationContext());
		// The server receives the installed version name, type "0" and the device id; the reply is
		// handled in netBack.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("version", versionName);
		param.put("type", "0");
		param.put("imei", GeneralUtils.getDeviceId(getApplicationContext()));

		ConnectService connectService = new ConnectService();
		connectService.connectServiceReturnResponse(this, param, this,
				UpdateVersionResponse.class, "Bus700401",
				"none");
	}

	@Override
	public void netBack(Object result) {
		if (result instanceof WelcomeAdvertResponse) {
			WelcomeAdvertResponse welcomeAdvertResponse = (WelcomeAdvertResponse) result;
			if (!GeneralUtils.isNotNullOrZeroLenght(welcomeAdvertResponse
					.getRetcode())) {
				return;
			}
			if ("000000".equals(welcomeAdvertResponse.getRetcode())) {
				responseData(welcomeAdvertResponse);
			}
		}
		if (result instanceof UpdateVersionResponse) {
			final UpdateVersionResponse response = (UpdateVersionResponse) result;
			if (!GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				return;
			}
			if ("000000".equals(response.getRetcode())) {
				downApkUtil = new DownApkUtil(HomeFragmentActivity.this,
						installApkHandler, response.getUrlAddress());
				String newVersion = response.getVersion().replaceAll("\\.", "");

				String content = response.getContent();
				// The update text is semicolon-separated; each piece is passed to the dialog as
				// its own entry.
				String[] contentString = content.split(";");
				String button01 = getResources().getString(R.string.cancel);
				// isUpdate 1 relabels the second button from cancel to quit, and the same value
				// goes to the dialog and to downApk.
				if (response.getIsUpdate() == 1) {
					button01 = getResources().getString(R.string.quit);
				}
				DialogUtil.showUpdateDialog(
						HomeFragmentActivity.this,
						getResources().getString(R.string.updateVersionTitel),
						contentString,
						getResources().getString(R.string.updateVersion),
						button01, response.getIsUpdate(), new DialogCallBack() {

							// Runs when the update button is confirmed; the download reports back
							// through installApkHandler.
							@Override
							public void dialogBack() {
								//response.getIsUpdate()  返回的是0 或者 1 为更新标志（也就表示了0-当前版本不需要强制更新 1-强制更新）
								downApkUtil.downApk(response.getIsUpdate());
								
							}

						});

			}
		} else if (result instanceof UploadCrashFileResponse) {
			UploadCrashFileResponse uploadCrashFileResponse = (UploadCrashFileResponse) result;
			if (!GeneralUtils.isNotNullOrZeroLenght(uploadCrashFileResponse
					.getRetcode())) {
				return;
			}
			if ("000000".equals(uploadCrashFileResponse.getRetcode())) {
				// Clears the crash directory only after the server confirms the upload.
				FileUtil.deleteDirectory(FileSystemManager.getCrashPath(this));
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so DownApkUtil's messages are handled there: 5
	 * refreshes progress, 6 installs the downloaded file and 9 shows a toast asking for an SD
	 * card.
	 */
	private Handler installApkHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 5:
				DownApkUtil.updateProgress();
				break;
			case 6:
				downApkUtil.installApk();
				break;
			case 9:
				Toast.makeText(HomeFragmentActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * One receiver instance is registered twice, once per action with its own filter; onReceive
	 * tells them apart by action.
	 */
	private void registreBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.600280.action.CLICK_VERIFY_PHONE");
		
		phoneBroadcast = new VerifyPhoneBroadcast();
		IntentFilter IntegrationFilter = new IntentFilter();
		IntegrationFilter.addAction("com.600280.action.CLICK_HIDE_INTEGRATION");
		// 注册自定义动态广播消息
		this.registerReceiver(phoneBroadcast, filter);
		this.registerReceiver(phoneBroadcast, IntegrationFilter);
	}

	/**
	 * Advert image URL read by downloadPicThread; responseData sets it just before starting the
	 * thread.
	 */
	private String imagePaht;
	/**
	 * Directory for advert images, set in onCreate and used by both the download thread and
	 * handler.
	 */
	String mSavePath = "";

	/**
	 * 处理广告信息
	 * 
	 * @param welcomeAdvertResponse
	 */
	private void responseData(WelcomeAdvertResponse welcomeAdvertResponse) {
		if (GeneralUtils.compare_date(welcomeAdvertResponse.getsTime(),
				welcomeAdvertResponse.geteTime()) == 1) {
			File imgfile = new File(FileSystemManager
					.getLoadingPicPath(HomeFragmentActivity.this),
					"loading.jpg");
			if (pref.getSTime().equals(welcomeAdvertResponse.getsTime())
					&& pref.getETime().equals(welcomeAdvertResponse.geteTime())
					&& pref.getAdId().equals(welcomeAdvertResponse.getAdId())) {
				if (!imgfile.exists()) {
					advertResponse = welcomeAdvertResponse;
					imagePaht = welcomeAdvertResponse.getAdUrl();
					new downloadPicThread().start();
				}
			} else {
				advertResponse = welcomeAdvertResponse;
				imagePaht = welcomeAdvertResponse.getAdUrl();
				new downloadPicThread().start();
			}
		}
	}

	/**
	 * Streams the advert into loading_j.jpg, then posts 6 so handler swaps it in as loading.jpg on
	 * the main thread; writing to a side file keeps the old image in place during the download. A
	 * URL containing "Default" skips the download and posts 6 at once, unmounted storage posts 9,
	 * and an exception only prints its trace, so the stored advert stays unchanged.
	 */
	private class downloadPicThread extends Thread {
		@SuppressWarnings("unused")
		@Override
		public void run() {

			if (imagePaht.indexOf("Default") != -1) {
				handler.sendEmptyMessage(6);
				return;
			} else {
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						URL url = new URL(imagePaht);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						File file = new File(mSavePath);
						if (!file.exists()) {
							file.mkdir();
						}
						File picFile = new File(mSavePath, "loading_j.jpg");
						FileOutputStream fos = new FileOutputStream(picFile);
						int count = 0;
						byte buf[] = new byte[1024];
						// Reads 1 KB at a time; read returns -1 at end of stream, which posts 6
						// and ends the loop.
						do {
							int numread = is.read(buf);
							count += numread;
							if (numread <= 0) {
								handler.sendEmptyMessage(6);
								break;
							}
							fos.write(buf, 0, numread);
						} while (true);

						fos.close();
						is.close();
					} else {
						handler.sendEmptyMessage(9);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * On 6, replaces loading.jpg with the downloaded file and stores the advert's id, URL and time
	 * window, which responseData compares on the next start; nothing happens when the ad id is
	 * null. On 9, shows a no-memory-card toast.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 6:
				if (advertResponse.getAdId() != null) {
					File picFile = new File(mSavePath, "loading.jpg");
					picFile.delete();
					File picFile_j = new File(mSavePath, "loading_j.jpg");
					picFile_j.renameTo(picFile);
					pref.saveAdId(advertResponse.getAdId());
					pref.saveAdUrl(advertResponse.getAdUrl());
					pref.saveSTime(advertResponse.getsTime());
					pref.saveETime(advertResponse.geteTime());
					pref.saveAdId(advertResponse.getAdId());
				}
				break;
			case 9:
				ToastUtil.makeText(HomeFragmentActivity.this, "您没有内存卡",
						false);
				break;
			}

		}
	};

	/**
	 * Shows the cover only while the my tab is current and the stored show-cover flag is true,
	 * then clears the flag so the cover appears once.
	 */
	class VerifyPhoneBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.600280.action.CLICK_VERIFY_PHONE".equals(intent.getAction())) {
				if (curFragmentTag.equals(getString(R.string.home_menu_my)) && new SharePref(HomeFragmentActivity.this).getIsShowCover()) {
					// Both extras default to 0 when the sender omits them.
					int bottom = intent.getIntExtra("bottom", 0);
					int right = intent.getIntExtra("right", 0);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) 
							hideView.getLayoutParams();
					// Right and bottom margins are derived from screen size, half the view size
					// and the sender's coordinates. Example: a 1080-px-wide screen, a 100-px-wide
					// view and right 900 give a right margin of 1080 - (50 + 900) = 130.
					linearParams.setMargins(0, 0, 
							DensityUtil.getXScreenpx(HomeFragmentActivity.this)
							- (hideView.getWidth() / 2 + right), 
							DensityUtil.getYScreenpx(HomeFragmentActivity.this) 
							- (hideView.getHeight() / 2 + bottom));
					hideView.setLayoutParams(linearParams);
					clickVerifyPhone.setVisibility(View.VISIBLE);
					new SharePref(HomeFragmentActivity.this).saveIsShowCover(false);
				}
			} else if ("com.600280.action.CLICK_HIDE_INTEGRATION".equals(intent.getAction())) {
			}
		}

	}

}
