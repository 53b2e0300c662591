/*
 * Drives a two-tab password recovery screen, by phone code or by email, with a red cursor image
 * that slides between the tabs. onCreate must run init, initData, initImageView and loadAnimation
 * in that order, since each step reads fields the step before it sets. Button clicks check the
 * input and send requests through ConnectService, and the replies come back through netBack. A
 * successful phone check opens ForgetPasswordSaveActivity, and its result closes this screen. A
 * successful email check switches to the success panel and remembers that, so the panel comes back
 * when the mail tab is chosen again.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ForgetPasswordVerifyNameResponse;
import com.dorvalix.cloudcentral.bean.GetCodeResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back, phoneToFindLayout, mailToFindLayout,mailSuccess;
	private TextView title, phoneToFind, mailToFind;
	private EditText phoneInput, code, mailInput;
	private Button getCode, confirm;
	private String phone;
	private MyTime myTime;
	private ImageView cursor;
	private int bitmapWeight;// 游标宽度
	private Animation leftToRightAnimation, rightToleftAnimation;
	/**
	 * Pixels from the start of each half-screen tab to the cursor image, so the cursor sits
	 * centred under its tab.
	 */
	private int offset;
	private NetLoadingDailog dailog;
	/**
	 * Once true, choosing the mail tab shows the success panel instead of the email form.
	 */
	private boolean mailIsSuccess=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		init();
		initData();
		initImageView();
		loadAnimation();
	}

	/**
	 * 初始化动画
	 */
	private void loadAnimation() {
		// The shift between tabs is one tab width: with a 1080 px screen and a 100 px cursor,
		// offset is 220, so one = 440 + 100 = 540, which is half the screen.
		int one = offset * 2 + bitmapWeight;
		leftToRightAnimation = new TranslateAnimation(0, one, 0, 0);
		// Fill-after keeps the cursor at the end position. Without it the image would jump back to
		// the phone tab once the animation ends.
		leftToRightAnimation.setFillAfter(true);
		leftToRightAnimation.setDuration(300);
		rightToleftAnimation = new TranslateAnimation(one, 0, 0, 0);
		rightToleftAnimation.setFillAfter(true);
		rightToleftAnimation.setDuration(300);
	}

	/**
	 * 初始化图片
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the left half of the screen, for example (540 - 100) / 2 = 220 for
		// a 1080 px screen. This needs bitmapWeight, which initData sets first.
		offset = (screenW / 2 - bitmapWeight) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		phoneToFind = (TextView) findViewById(R.id.phone_to_find);
		mailToFind = (TextView) findViewById(R.id.mail_to_find);
		phoneInput = (EditText) findViewById(R.id.input_phone);
		code = (EditText) findViewById(R.id.code);
		getCode = (Button) findViewById(R.id.get_code);
		mailInput = (EditText) findViewById(R.id.input_mail);
		confirm = (Button) findViewById(R.id.confirm);
		cursor = (ImageView) findViewById(R.id.cursor);
		phoneToFindLayout = (LinearLayout) findViewById(R.id.phone_to_find_layout);
		mailToFindLayout = (LinearLayout) findViewById(R.id.mail_to_find_layout);
		mailSuccess=(LinearLayout) findViewById(R.id.mail_success);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		getCode.setOnClickListener(this);
		phoneToFind.setOnClickListener(this);
		mailToFind.setOnClickListener(this);
	}

	private void initData() {
		title.setText("忘记密码");
		// 游标宽度
		bitmapWeight = BitmapFactory.decodeResource(getResources(),
				R.drawable.community_red_line).getWidth();
		phoneToFindLayout.setVisibility(View.VISIBLE);
		mailToFindLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.confirm:
			// Once the success panel is showing, the confirm button only closes the screen with
			// result 3, the same code used after a phone reset.
			if(mailSuccess.isShown()){
				setResult(3);
				finish();
			}else{
				verifyUsername();
			}
			break;
		case R.id.get_code:
			// Stored in the field, because showTipsOrSuccess later passes this number to the save
			// screen.
			phone = phoneInput.getText().toString().trim();
			if (!GeneralUtils.isNotNullOrZeroLenght(phone)) {
				ToastUtil.makeText(
						ForgetPasswordActivity.this,
						"手机号不能为空，请重新输入!",
						false);
			} else if (!GeneralUtils.isTel(phone)) {
				ToastUtil.makeText(this, "请输入正确格式的手机号码!", false);
			} else {
				getCode(phone);
			}
			break;
		case R.id.phone_to_find:
			// Runs only when another panel is showing, so tapping the tab that is already selected
			// does not replay the slide.
			if (mailToFindLayout.isShown()||mailSuccess.isShown()) {
				// Clears any fill-after state before the reverse slide starts from the far
				// position.
				cursor.clearAnimation();
				cursor.startAnimation(rightToleftAnimation);
				phoneToFind.setTextColor(getResources().getColor(
						R.color.home_red_color));
				mailToFind.setTextColor(getResources().getColor(
						R.color.black_color));
				phoneToFindLayout.setVisibility(View.VISIBLE);
				mailToFindLayout.setVisibility(View.GONE);
				mailSuccess.setVisibility(View.GONE);
				phoneInput.requestFocus();
			}

			break;
		case R.id.mail_to_find:
			// Runs only when the phone panel is visible. The slide then always starts from the
			// left tab.
			if (phoneToFindLayout.isShown()) {
				cursor.clearAnimation();
				cursor.startAnimation(leftToRightAnimation);
				mailToFind.setTextColor(getResources().getColor(
						R.color.home_red_color));
				phoneToFind.setTextColor(getResources().getColor(
						R.color.black_color));
				if(mailIsSuccess){
					mailSuccess.setVisibility(View.VISIBLE);
					phoneToFindLayout.setVisibility(View.GONE);
					mailToFindLayout.setVisibility(View.GONE);
				}else{
					phoneToFindLayout.setVisibility(View.GONE);
					mailToFindLayout.setVisibility(View.VISIBLE);
					mailSuccess.setVisibility(View.GONE);
					mailInput.requestFocus();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 点击获取验证码
	 */
	private void getCode(String phone) {
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		// Sends type "2" with the phone, as a GetCodeResponse request. Its reply is handled in
		// netBack.
		param.put("type", "2");
		ConnectService
				.instance()
				.connectServiceReturnResponse(this, param, this,
						GetCodeResponse.class, "Bus601601", "none");
	}

	/**
	 * 验证用户名是否存在
	 */
	private void verifyUsername() {
		// The visible panel decides the mode. The phone path sends type "0" with the SMS code, and
		// the mail path sends type "1" with no code.
		if (phoneToFindLayout.isShown()) {
			phone = phoneInput.getText().toString().trim();
			if (!GeneralUtils.isNotNullOrZeroLenght(phone)) {
				ToastUtil.makeText(this, "手机号不能为空，请重新输入!", false);
			} else if (!GeneralUtils.isTel(phone)) {
				ToastUtil.makeText(this, "请输入正确格式的手机号码!", false);
			} else if (!GeneralUtils.isNotNullOrZeroLenght(code.getText().toString().trim())) {
				ToastUtil.makeText(this, "验证码不能为空，请输入验证码!", false);
			} else {
				dailog = new NetLoadingDailog(this);
				dailog.loading();
				Map<String, String> param = new HashMap<String, String>();
				param.put("username", phone);
				param.put("type", "0");
				param.put("msgCode", code.getText().toString().trim());
				ConnectService
						.instance()
						.connectServiceReturnResponse(
								this,
								param,
								this,
								ForgetPasswordVerifyNameResponse.class,
								"Bus601501", "none");
			}
		} else {
			String mail = mailInput.getText().toString().trim();
			if (!GeneralUtils.isNotNullOrZeroLenght(mail)) {
				ToastUtil.makeText(this, "邮箱不能为空，请重新输入!", false);
			} else {
				if (!GeneralUtils.isEmail(mail)) {
					ToastUtil.makeText(this, "请输入正确格式的邮箱!", false);
				} else {
					dailog = new NetLoadingDailog(this);
					dailog.loading();
					Map<String, String> param = new HashMap<String, String>();
					param.put("username", mail);
					param.put("type", "1");
					ConnectService
							.instance()
							.connectServiceReturnResponse(
									this,
									param,
									this,
									ForgetPasswordVerifyNameResponse.class,
									"Bus601501", "none");
				}
			}
		}
	}

	/**
	 * 显示提示或密码保存
	 */
	private void showTipsOrSuccess(ForgetPasswordVerifyNameResponse passwordVerifyNameResponse) {
		// Called only after retcode "000000". A flag of "1" means the account is not verified. Any
		// other flag, including null, counts as allowed to continue.
		if ("1".equals(passwordVerifyNameResponse.getFlag())) {// 此用户名未验证，不能找回密码
			// This reads the panel that is visible now, not the mode the request was sent in.
			// Switching tabs during the request changes which branch runs.
			if(phoneToFindLayout.isShown()){
				ToastUtil.makeText(this, "此手机号未验证，请先验证后再找回密码!", false);
			}else{
				ToastUtil.makeText(this, "此邮箱未验证，请先验证后再找回密码!", false);
			}
			
		} else {//可以找回密码
			if(phoneToFindLayout.isShown()){//手机号找回密码
				Intent intent = new Intent(this,
						ForgetPasswordSaveActivity.class);
				intent.putExtra("username", phone);
				// Request code 0 is what onActivityResult checks for when the save screen returns
				// result 1.
				startActivityForResult(intent, 0);
			}else{//邮箱找回密码
				// The email path logs out here. The phone path logs out inside
				// ForgetPasswordSaveActivity once the new password is saved.
				Global.logout(this);
				mailIsSuccess=true;
				phoneToFindLayout.setVisibility(View.GONE);
				mailToFindLayout.setVisibility(View.GONE);
				mailSuccess.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 comes from ForgetPasswordSaveActivity after a successful save. It is passed on
		// as result 3 so the screen that opened this one can react.
		if (resultCode == 1) {
			if (requestCode == 0) {
				setResult(3);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void netBack(Object ob) {
		// The loading dialog is closed before the reply type is checked, so it closes for every
		// reply.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof GetCodeResponse) {
			GetCodeResponse codeResponse = (GetCodeResponse) ob;
			// An empty or missing retcode is treated as a failed call and shows the generic error.
			// A non-success code shows the server's retinfo.
			if (GeneralUtils.isNotNullOrZeroLenght(codeResponse.getRetcode())) {
				if ("000000".equals(codeResponse.getRetcode())) {
					// The 60-second countdown begins only after the server accepts the request.
					// Until onFinish runs, the button cannot be clicked.
					myTime = new MyTime(60000, 1000);
					myTime.start();
					getCode.setClickable(false);
					ToastUtil.makeText(this, codeResponse.getRetinfo(), true);
				} else {
					ToastUtil.makeText(this, codeResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		} else if (ob instanceof ForgetPasswordVerifyNameResponse) {
			ForgetPasswordVerifyNameResponse passwordVerifyNameResponse=(ForgetPasswordVerifyNameResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(passwordVerifyNameResponse
					.getRetcode())) {
				if ("000000".equals(passwordVerifyNameResponse
						.getRetcode())) {
					showTipsOrSuccess(passwordVerifyNameResponse);
				} else {

					ToastUtil.makeText(this,
							passwordVerifyNameResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, so onTick and onFinish no longer touch the button after the screen
		// is destroyed.
		if(myTime!=null){
			myTime.cancel();
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	class MyTime extends CountDownTimer {
		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCode.setText("获取验证码");
			getCode.setTextColor(getResources().getColor(R.color.get_code));
			getCode.setClickable(true);
			getCode.setBackgroundResource(R.drawable.sign_yanzhengma);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setBackgroundResource(R.drawable.sign_yanzhengma_press);
			getCode.setTextColor(getResources().getColor(R.color.item_click_color));
			// Integer division shows whole seconds: 59 400 ms left gives "重新获取59".
			getCode.setText("重新获取"+millisUntilFinished / 1000);
		}

	}

}
