/*
 * Verifies the user's phone number with an SMS code, then logs in again automatically with that
 * number and the password it was given. If no phone came in the intent, the user types one;
 * otherwise the stored number is shown. Requesting a code and confirming both go through
 * ConnectService. Every reply reaches netBack, which tells the steps apart by response type. The
 * chain runs: verification succeeds, then autoLogin sends an RSA-encrypted login, then login
 * success saves the session and queries community profile info, then the screen finishes with
 * result 2. MyTime locks the "get code" button for 60 seconds after a code is sent.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.GetCodeResponse;
import com.dorvalix.cloudcentral.bean.LoginResponse;
import com.dorvalix.cloudcentral.bean.PersonInfoVerifyPhoneResponse;
import com.dorvalix.cloudcentral.bean.community.GroupPersonInfoResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.RSAUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息中手机验证页面
 */

public class PersonInfoVerifyPhoneActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout back;				//返回
	private TextView title;					//标题
	/**
	 * Shown only when no phone was passed in. When visible, its content replaces phone before each
	 * request.
	 */
	private EditText inputPhone;			//没有手机号的情况下输入手机号
	private EditText code;					//输入验证码
	private Button getCode;					//获取验证码
	private Button confirm;					//确认
	/**
	 * Created again after each code is sent successfully.
	 */
	private MyTime myTime;
	
	private LinearLayout hasPhoneLayout;	//已存在手机号
	private LinearLayout noPhoneLayout; 	//不存在手机号
	private TextView phoneTV;				//手机号
	
	/**
	 * Sent as the username in autoLogin and passed to Global.SaveData, so it must hold the
	 * verified number.
	 */
	private String phone;					//手机号码,作为登录的用户名
	/**
	 * Used only by autoLogin and Global.SaveData; it is never entered on this screen.
	 */
	private String pwd;						//用户登录密码
	private NetLoadingDailog dailog;
	private String userId;					//用来保存用户账号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_verify_phone);
		init();
		initData();
	}
	
	/**初始化控件*/
	private void init(){
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		inputPhone = (EditText) findViewById(R.id.input_phone);
		confirm = (Button) findViewById(R.id.confirm);
		code = (EditText) findViewById(R.id.code);
		getCode = (Button) findViewById(R.id.get_code);
		hasPhoneLayout = (LinearLayout) findViewById(R.id.has_phone_layout);
		noPhoneLayout = (LinearLayout) findViewById(R.id.no_phone_layout);
		phoneTV = (TextView) findViewById(R.id.phone);
		
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		getCode.setOnClickListener(this);
	}
	
	/**初始化数据*/
	private void initData(){
		title.setText("手机验证");
		//获取上一个页面的数据
		phone = getIntent().getStringExtra("phone");
		pwd =  getIntent().getStringExtra("pwd");
		userId = getIntent().getStringExtra("userId");
		
		// An empty or missing phone extra switches to the manual-entry section. Otherwise the
		// number is shown read-only and the confirm and get-code handlers use it as is.
		if(GeneralUtils.isNullOrZeroLenght(phone)){
			hasPhoneLayout.setVisibility(View.GONE);
			noPhoneLayout.setVisibility(View.VISIBLE);
		}else{
			hasPhoneLayout.setVisibility(View.VISIBLE);
			noPhoneLayout.setVisibility(View.GONE);
			phoneTV.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.confirm:
			// isShown tells which section is active, so a typed number wins only in the no-phone
			// case.
			if(inputPhone.isShown()){
				phone = inputPhone.getText().toString().trim();
			}
			if(!GeneralUtils.isNotNullOrZeroLenght(phone)){
				ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, "手机号不能为空，请重新输入!", false);
				break;
			}
			// Checks run in order: non-empty phone, then phone format via isTel, then non-empty
			// code. Only the first failing check shows its toast.
			if(!GeneralUtils.isTel(phone)){
				ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, "请输入正确格式的手机号码!", false); 
				break;
			}
			if(!GeneralUtils.isNotNullOrZeroLenght(code.getText().toString().trim())){
				ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, "验证码不能为空，请输入验证码!", false);
				break;
			}
			verifyPhone();
			break;
		case R.id.get_code:
			if(inputPhone.isShown()){
				phone = inputPhone.getText().toString().trim();
			}
			if(!GeneralUtils.isNotNullOrZeroLenght(phone)){
				ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, "手机号不能为空，请重新输入!", false);
				break;
			}
			if(!GeneralUtils.isTel(phone)){
				ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, "请输入正确格式的手机号码!", false); 
				break;
			}
			getCode(phone);
			break;
		}
	}
	
	/**获取验证码*/
	private void getCode(String phone){
		// The phone and type "0" are sent as plain strings here, unlike verifyPhone, which encodes
		// every value with SecurityUtils.encode2Str.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String,String>param = new HashMap<String,String>();
		param.put("phone", phone);
		param.put("type", "0");
		ConnectService.instance().connectServiceReturnResponse(this, param,
				PersonInfoVerifyPhoneActivity.this,
				GetCodeResponse.class, "Bus601601", "none");
	}
	
	/**验证手机号*/
	private void verifyPhone(){
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String,String>param = new HashMap<String,String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(userId));
			param.put("phone", SecurityUtils.encode2Str(phone));
			param.put("msgCode", SecurityUtils.encode2Str(code.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param,
				PersonInfoVerifyPhoneActivity.this,
				PersonInfoVerifyPhoneResponse.class, "Bus601901", "simple");
	}
	
	/**
	 * Replies are told apart by class. A verification success leaves the loading dialog open,
	 * because autoLogin and the profile query keep the same flow going. The dialog is closed on
	 * each failure path and on the final profile reply.
	 */
	@Override
	public void netBack(Object ob) {
		//获取验证码
		if(ob instanceof GetCodeResponse){
			if(dailog!=null){
				dailog.dismissDialog();
			}
			GetCodeResponse codeResponse=(GetCodeResponse)ob;
			if(GeneralUtils.isNotNullOrZeroLenght(codeResponse.getRetcode())){
				if("000000".equals(codeResponse.getRetcode())){
					// 60000 ms total with a tick every 1000 ms, so the label counts down about
					// once a second until onFinish re-enables the button.
					myTime = new MyTime(60000, 1000);
					myTime.start();
					getCode.setClickable(false);
					ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, codeResponse.getRetinfo(), true);
				}else{
					ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, codeResponse.getRetinfo(), false);
				}
			}else {
				ToastUtil.showError(PersonInfoVerifyPhoneActivity.this);
			}
		}
		//验证手机号
		if(ob instanceof PersonInfoVerifyPhoneResponse){
			PersonInfoVerifyPhoneResponse personInfoVerifyPhoneResponse = (PersonInfoVerifyPhoneResponse)ob;
			if(GeneralUtils.isNotNullOrZeroLenght(personInfoVerifyPhoneResponse.getRetcode())){
				if("000000".equals(personInfoVerifyPhoneResponse.getRetcode())){
					//若验证成功，则自动带着账号和密码直接登陆,
					autoLogin();
				}else{
					if(dailog!=null){
						dailog.dismissDialog();
					}
					ToastUtil.makeText(PersonInfoVerifyPhoneActivity.this, personInfoVerifyPhoneResponse.getRetinfo(), false);
				}
			}else {
				if(dailog!=null){
					dailog.dismissDialog();
				}
				ToastUtil.showError(PersonInfoVerifyPhoneActivity.this);
			}
		}
		//登录返回信息
		else if(ob instanceof LoginResponse){
			LoginResponse loginResponse=(LoginResponse)ob;
			if (GeneralUtils.isNotNullOrZeroLenght(((LoginResponse) loginResponse)
					.getRetcode())) {
				if ("000000".equals(loginResponse.getRetcode())) {
					// The session is saved with the phone and password used for the login, before
					// the profile query reads Global.getUserId.
					Global.SaveData(this, (LoginResponse) loginResponse, phone,
							pwd, false);
					// 同时登陆显示社区信息
					CommunityService.instance().queryPersonInfo(
							Global.getUserId(this), this, this);
				} else {
					if(dailog!=null){
						dailog.dismissDialog();
					}
					// Result 4 marks that verification passed but the automatic login did not.
					setResult(4);
					finish();
					ToastUtil.makeText(this, loginResponse.getRetinfo(),
							false);
				}
			} else {
				if(dailog!=null){
					dailog.dismissDialog();
				}
				setResult(4);
				finish();
				ToastUtil.showError(this);
			}
		}
		//登录后查询个人信息
		else if(ob instanceof GroupPersonInfoResponse){
			GroupPersonInfoResponse groupPersonInfoResponse = (GroupPersonInfoResponse)ob;
			if(GeneralUtils.isNotNullOrZeroLenght(groupPersonInfoResponse.getRetcode())){
				// Avatar and nickname are cached only when the query succeeds. The screen still
				// finishes with result 2 either way, because login has already been saved.
				if("000000".equals(groupPersonInfoResponse.getRetcode())){
					SharePref sharePref = new SharePref(PersonInfoVerifyPhoneActivity.this);
					sharePref.saveImage(groupPersonInfoResponse.getImageUrl());
					sharePref.saveNickName(groupPersonInfoResponse.getNickName());
				}
			}
			if(dailog!=null){
				dailog.dismissDialog();
			}
			setResult(2);
			finish();
		}
	}
	/**
	 * 利用系统计时器二次改装 以适应业务要求
	 */
	class MyTime extends CountDownTimer {

		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's label, colours, background and clickability.
			getCode.setText("获取验证码");
			getCode.setTextColor(getResources().getColor(R.color.get_code));
			getCode.setClickable(true);
			getCode.setBackgroundResource(R.drawable.sign_yanzhengma);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setBackgroundResource(R.drawable.sign_yanzhengma_press);
			getCode.setTextColor(getResources().getColor(R.color.item_click_color));
			// Integer division of the remaining milliseconds, e.g. 42500 → "重新获取42".
			getCode.setText("重新获取" + millisUntilFinished / 1000);
		}
	}
	
	/**成功之后自动登录*/
	private void autoLogin(){
		/* 登录 */
		Map<String, String> param = new HashMap<String, String>();
		// The login fields are gathered into a map, serialized and encrypted as a whole. They are
		// not sent one by one.
		param.put("type", "0");
		param.put("version", GeneralUtils.getVersionName(this));
		param.put("imei", GeneralUtils.getDeviceId(this));
		param.put("storeId", new SharePref_Shop(this).getShopID() + "");
		param.put("username", phone);		//用户名就是手机号
		param.put("pwd", pwd);
		
		Map<String, Object> keyMap = null;
		// The app's RSA key pair is created once and cached on CCApplication, so later logins
		// reuse the same pair.
		if (CCApplication.ccApplication.getKeyMap() == null) {
			try {
				keyMap = RSAUtils.genKeyPair();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CCApplication.ccApplication.setKeyMap(keyMap);
		} else {
			keyMap = CCApplication.ccApplication.getKeyMap();
		}
		Map<String, String> paramTemp = new HashMap<String, String>();
		String privateKey = null;
		try {
			privateKey = RSAUtils.getPrivateKey(keyMap);
			String publicKey = RSAUtils.getPublicKey(keyMap);
			// The app's public key travels inside the encrypted payload.
			param.put("appPublicKey", publicKey);

			Gson gson = new Gson();
			String jsonStr = gson.toJson(param);
			// The JSON is encrypted with the public key held by CCApplication, Base64-encoded and
			// sent as the single parameter "p".
			jsonStr = Base64.encodeToString(RSAUtils.encryptByPublicKey(
					jsonStr.getBytes(), CCApplication.ccApplication.getPublicKey()),
					Base64.DEFAULT);
			paramTemp.put("p", jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The app private key is handed to ConnectService with the request. If key extraction
		// failed above, it is still null here.
		ConnectService.instance().connectServiceReturnResponse(this, paramTemp,
				PersonInfoVerifyPhoneActivity.this, LoginResponse.class,
				"Bus600303", "none", privateKey);
	}

}
