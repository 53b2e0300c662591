/*
 * Runs the settings screen: a push-notification switch, feedback, about, logout and a version
 * check. The version check goes through updateVersion to the network service, and the reply comes
 * back in netBack; the flag field decides whether that reply only labels the version text or opens
 * the update dialog. When an update is downloaded, DownApkUtil receives the handler built in
 * onCreate, and download progress, completion and the SD card prompt arrive there as messages 5, 6
 * and 9. A login broadcast receiver is registered in initView and unregistered in onDestroy. It
 * shows the logout button once a login succeeds elsewhere.
 */
package com.dorvalix.cloudcentral.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.UpdateVersionResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DownApkUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout btnBack;
	private TextView tv_title;
	private ImageView pushRadioButton;
    private LinearLayout rlPush;
	private LinearLayout feebackLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout aboutLayout;
	private TextView versionText;
	private Button logout;
	private String versionName;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Set true only when feedback sends the user to log in; both back paths then return result
	 * code 4 so the caller knows a login was started from here.
	 */
	private boolean isLogin = false;
	/**
	 * False until the first version reply is handled. The automatic check from initView therefore
	 * runs without the loading dialog and only sets the label, while a later tap on check_update
	 * shows loading and acts on the reply.
	 */
	private boolean flag = false;
	private LoginSuccessBroard loginBroardcast;
	private SharePref pref;
	
	private NetLoadingDailog netLoadingDailog;
	/**
	 * Created only in netBack when a second reply reports a new version; message 6 in the handler
	 * dereferences it.
	 */
	private DownApkUtil downApkUtil ;
	
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		netLoadingDailog=new NetLoadingDailog(this);
		// The what codes are handled in dispatchMessage after the default dispatch: 5 refreshes
		// progress through the static updateProgress, 6 installs the downloaded package and 9 asks
		// for an SD card.
		handler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 5:
					DownApkUtil.updateProgress();
					break;
				case 6://下载完成
					downApkUtil.installApk();
					break;
				case 9:
					Toast.makeText(SettingActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	private void initView() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		btnBack = (LinearLayout) layout.findViewById(R.id.title_back_layout);
		tv_title = (TextView) layout.findViewById(R.id.title_name);
		tv_title.setText(getResources().getString(R.string.setting));
		pushRadioButton = (ImageView) findViewById(R.id.img_push);
		rlPush = (LinearLayout) findViewById(R.id.img_push_whole);
		feebackLayout = (LinearLayout) findViewById(R.id.feedback);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.check_update);
		aboutLayout = (LinearLayout) findViewById(R.id.about);
		versionText = (TextView) findViewById(R.id.version_text);
		logout = (Button) findViewById(R.id.logout);

		feebackLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logout.setOnClickListener(this);
		// The title back button mirrors onKeyDown: result 4 is set only if a login was started
		// here.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin){
					setResult(4);
				}
				finish();
			}
		});

		//注册登录状态广播
		IntentFilter loginFilter = new IntentFilter();
		// Registered once per onCreate and paired with the unregister in onDestroy. Registering it
		// anywhere else would leak the receiver or make the unregister throw.
		loginFilter.addAction("com.600280.action.LOGIN_SUCCESS");
		loginBroardcast = new LoginSuccessBroard();
		registerReceiver(loginBroardcast, loginFilter);
		// The logout button starts hidden. It becomes visible here, through the broadcast
		// receiver, or through result code 4 in onActivityResult.
		if(Global.isLogin(getApplicationContext())){
			logout.setVisibility(View.VISIBLE);
		}
		//消息推送开关
		addListener();
		updateVersion();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(loginBroardcast);
	}
	
	private void addListener(){
		
		pref = new SharePref(this);
		// The saved preference decides the push state. Push is resumed only if it is stopped while
		// the preference is on, and stopped only if it is running while the preference is off.
		boolean op_noti = JPushInterface.isPushStopped(getApplicationContext());
		if(pref.getJpush()){
			pushRadioButton.setImageResource(R.drawable.order_btn_switch_on);
			if(op_noti){
				JPushInterface.resumePush(getApplicationContext());
			}
		}else{
			pushRadioButton.setImageResource(R.drawable.order_btn_switch_off);
			if(!op_noti){
				JPushInterface.stopPush(getApplicationContext());
			}
		}
		
		rlPush.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The switch flips the saved value, the icon and the JPush state together, using
				// the saved value and not isPushStopped to decide the direction.
				boolean open_close = pref.getJpush();
                if(open_close){
                	pushRadioButton.setImageResource(R.drawable.order_btn_switch_off);
                	pref.saveJpush(false);
                	JPushInterface.stopPush(getApplicationContext());
                }else{
                	pushRadioButton.setImageResource(R.drawable.order_btn_switch_on);
                	pref.saveJpush(true);
                	JPushInterface.resumePush(getApplicationContext());
                }
				
			}
		});
	}

	private void updateVersion() {
		
		if(flag){
			netLoadingDailog.loading();
		}
		// Sends the current version name, type 0 and the device id under service code Bus700401.
		// Passing this as the callback makes the service deliver an UpdateVersionResponse to
		// netBack.
		versionName = GeneralUtils.getVersionName(this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("version", versionName + "");
		param.put("type", "0");
		param.put("imei", GeneralUtils.getDeviceId(this));
		ConnectService connectService = new ConnectService();
		connectService.connectServiceReturnResponse(this, param, this,
				UpdateVersionResponse.class, "Bus700401", "none");
	}

	/**
	 * Configures the share panel with Sina, WeChat, WeChat Moments and SMS, and sets both WeChat
	 * handlers before opening the panel.
	 */
	private void goShare() {

		// 分享文字
		mController.setShareContent("样例百货手机应用，欢迎点击下载 http://www.shop.example/app/app.html 更便捷的购物，邀请您体验");
		// 添加分享平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.SINA,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SMS);
		// 设置新浪微博授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置微信好友
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID",
				"样例百货手机应用，欢迎点击下载 http://www.shop.example/app/app.html 更便捷的购物，邀请您体验");
		wxHandler.addToSocialSDK();
		wxHandler.setTitle("test");
		// 设置微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,
				"YOUR_WECHAT_APP_ID",
				"样例百货手机应用，欢迎点击下载 http://www.shop.example/app/app.html 更便捷的购物，邀请您体验");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTitle("test");

		// 注册分享监听
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// The listener removes itself on its first completion, so repeated shares do not
				// stack listeners. Only a WeChat Moments result is reported, with code 200 treated
				// as success.
				mController.getConfig().unregisterListener(this);
				if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					if (eCode == 200) {
						Toast.makeText(SettingActivity.this, "分享成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SettingActivity.this, "取消分享",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 不支持邮件分享
		mController.getConfig().setShareMail(false);
		// 默认分享平台
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SMS);

		mController.openShare(this, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 comes from the login screen started with request code 4. The SSO lookup then
		// forwards any authorization result to the share SDK.
		if(resultCode==4){
			logout.setVisibility(View.VISIBLE);
		}
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			// If the user is not logged in, the login screen is started for a result and isLogin
			// is marked, so returning from settings tells the caller that a login happened.
			if(Global.isLogin(getApplicationContext())){
				Intent intent2 = new Intent(this, FeedbackActivity.class);
				startActivity(intent2);
			}else{
				isLogin = true;
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.check_update:
			updateVersion();
			break;
		case R.id.about:
			Intent intent3 = new Intent(this, AboutActivity.class);
			startActivity(intent3);
			break;
		case R.id.logout:
			DialogUtil.showTwoButtonDialog(this, "注销登录", "确认注销登录吗？", new DialogCallBack() {
				
				@Override
				public void dialogBack() {
					// On confirm, the button is hidden and the global login is cleared before a
					// fresh login screen replaces this one.
					logout.setVisibility(View.GONE);
					Global.logout(CCApplication.ccApplication);
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
					
				}
			});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isLogin){
				setResult(4);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void netBack(Object ob) {
		super.netBack(ob);
		// Dismissed on every reply, including the first automatic one, where loading was never
		// shown.
		netLoadingDailog.dismissDialog();
		
		if(ob instanceof UpdateVersionResponse){
			final UpdateVersionResponse response=(UpdateVersionResponse) ob;
			// An empty or null retcode falls through to the generic error toast.
			if(GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())){ 
					if(response.getRetcode().equals("000000")){//有新版本
						// Retcode 000000 means a new version exists. The first reply only labels
						// it; a later reply builds the downloader with the returned URL and opens
						// the update dialog.
						if(!flag){
							flag = true;
							versionText.setText("有新版本");
						}else{
							downApkUtil = new DownApkUtil(SettingActivity.this, handler, response.getUrlAddress());
							response.getVersion().replaceAll("\\.", "");
							// Content lines are separated by semicolons. For example, "a;b"
							// becomes two lines in the dialog.
							String[] contentString =response.getContent().split(";");
							String cancel = getResources().getString(R.string.cancel);
							// isUpdate 1 marks a forced update: the cancel label becomes quit, and
							// the same value is passed to the dialog and to downApk.
							if(response.getIsUpdate() == 1)//强制更新
								  cancel =  getResources().getString(R.string.quit);
								   DialogUtil.showUpdateDialog(SettingActivity.this, getResources().getString(R.string.updateVersionTitel),
											contentString, getResources().getString(R.string.updateVersion), cancel,response.getIsUpdate(),new DialogCallBack() {
										@Override
										public void dialogBack() {
											downApkUtil.downApk(response.getIsUpdate());
										}
								});
						}
					}else if(response.getRetcode().equals("000017")){//已是最新版本
						// Retcode 000017 means the app is already current. The first reply labels
						// it, and later checks show the server's retinfo as a toast.
						if(!flag){
							versionText.setText("已是最新版本");
							flag = true;
						}else{
							ToastUtil.makeText(SettingActivity.this, response.getRetinfo(), true);
						}
					}else if(response.getRetcode().equals("000001")){
						// Retcode 000001 sets flag on any reply and shows retinfo with false as
						// the third argument.
						flag = true;
						ToastUtil.makeText(SettingActivity.this, response.getRetinfo(), false);
					}
			}else{
				ToastUtil.showError(SettingActivity.this);
			}
		}
	}
	 //登录状态广播
	class LoginSuccessBroard extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again so that only the login-success broadcast reveals the
			// logout button.
			if ("com.600280.action.LOGIN_SUCCESS".equals(intent.getAction())) {
				logout.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
