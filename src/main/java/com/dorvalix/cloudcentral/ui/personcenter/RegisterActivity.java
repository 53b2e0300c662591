/*
 * Registers a phone account in a chain of network steps that all answer through netBack: request
 * an SMS code, submit the form, log in automatically, then fetch the profile. Each request goes
 * through ConnectService with this activity as the callback, and netBack dispatches on the
 * response class. A successful RegisterResponse triggers autoLogin, a successful LoginResponse
 * saves the login and queries person info, and the person info response closes the screen with
 * result code 1. The loading dialog in dailog is opened at each user-started request and dismissed
 * when a step fails or the chain ends. After a code is sent, MyTime blocks the code button for
 * sixty seconds.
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
import com.dorvalix.cloudcentral.bean.RegisterResponse;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private EditText code;
    private EditText nickNameInput;
    private EditText photoInput;
    private EditText phoneInputPassword;
    private EditText phoneConfirmPassword;
    private Button getCode, register;
    /**
     * Created only after a successful code request, and cancelled in onDestroy.
     */
    private MyTime myTime;
    /**
     * Set by both the get_code and register paths before their requests.
     */
    private String phone;
    /**
     * Replaced on each user-started request. The one opened by register stays up through autoLogin
     * and the profile query until netBack dismisses it.
     */
    private NetLoadingDailog dailog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        init();
        initData();
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back_layout);
        title = (TextView) findViewById(R.id.title_name);
        photoInput = (EditText) findViewById(R.id.input_photo);
        nickNameInput = (EditText) findViewById(R.id.input_nickname);
        phoneInputPassword = (EditText) findViewById(R.id.phone_input_password);
        phoneConfirmPassword = (EditText) findViewById(R.id.phone_confirm_password);
        code = (EditText) findViewById(R.id.code);
        getCode = (Button) findViewById(R.id.get_code);
        register = (Button) findViewById(R.id.register);
        back.setOnClickListener(this);
        register.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }

    private void initData() {
        title.setText("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                RegisterActivity.this.finish();
                break;
            case R.id.get_code:
                // Empty input is checked first, then the number format, and each failure shows a
                // toast and sends nothing.
                phone = photoInput.getText().toString().trim();
                if (!GeneralUtils.isNotNullOrZeroLenght(phone)) {
                    ToastUtil.makeText(RegisterActivity.this,
                            "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!",
                            false);
                    return;
                }
                if (!GeneralUtils.isTel(phone)) {
                    ToastUtil.makeText(RegisterActivity.this,
                            "\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7\u7801!",
                            false);
                    return;
                }
                getCode(phone);
                break;
            case R.id.register:
                register();
                break;
        }
    }

    // 获取验证码
    private void getCode(String phone) {
        dailog = new NetLoadingDailog(RegisterActivity.this);
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        param.put("type", "1");// 1，注册验证码
        // The GetCodeResponse class passed here is what netBack uses to route the reply to the
        // code branch.
        ConnectService.instance().connectServiceReturnResponse(RegisterActivity.this, param, this, GetCodeResponse.class, "Bus601601", "none");
    }

    // 注册
    private void register() {
        // Checks run in order: phone empty, phone format, nickname, password empty, password rule,
        // confirmation match, code empty. The first failure shows a toast and returns before any
        // dialog opens.
        phone = photoInput.getText().toString().trim();
        String password = phoneInputPassword.getText().toString().trim();
        String nickname = nickNameInput.getText().toString().trim();
        if (!GeneralUtils.isNotNullOrZeroLenght(phone)) {
            ToastUtil.makeText(this, "手机号不能为空，请重新输入!", false);
            return;
        }
        if (!GeneralUtils.isTel(phone)) {
            ToastUtil.makeText(this, "请输入正确格式的手机号码!", false);
            return;
        }
        if (!GeneralUtils.isNotNullOrZeroLenght(nickname)) {
            ToastUtil.makeText(this, "昵称不能为空，请重新输入!", false);
            return;
        }
        if (!GeneralUtils.isNotNullOrZeroLenght(password)) {
            ToastUtil.makeText(this, "密码不能为空，请重新输入!", false);
            return;
        }
        if (!GeneralUtils.IsPassword(password)) {
            ToastUtil.makeText(this, "密码为6至20位数字、字母、下划线组成!", false);
            return;
        }
        // Both fields are trimmed before comparing, so "abc123 " and "abc123" count as equal.
        if (!phoneInputPassword.getText().toString().trim().equals(phoneConfirmPassword.getText().toString().trim())) {
            ToastUtil.makeText(this, "密码不一致!", false);
            return;
        }
        if (!GeneralUtils.isNotNullOrZeroLenght(code.getText().toString().trim())) {
            ToastUtil.makeText(this, "验证码不能为空，请输入验证码!", false);
            return;
        }
        dailog = new NetLoadingDailog(RegisterActivity.this);
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        param.put("nickname", nickname);
        param.put("msg", code.getText().toString().trim());
        // Only the get32MD5Str digest of the password is sent. autoLogin and saveData rebuild the
        // same digest from the input field, so the field must keep its text until login ends.
        param.put("pwd", SecurityUtils.get32MD5Str(password));
        ConnectService.instance().connectServiceReturnResponse(RegisterActivity.this, param, this, RegisterResponse.class, "Bus600202", "none");
    }

    // 自动登录
    private void autoLogin() {
        // The login fields are read again from the inputs, not from the phone field of this class.
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        param.put("version", GeneralUtils.getVersionName(RegisterActivity.this));
        param.put("imei", GeneralUtils.getDeviceId(RegisterActivity.this));
        // 店铺id
        param.put("storeId", new SharePref_Shop(RegisterActivity.this).getShopID() + "");
        param.put("username", photoInput.getText().toString().trim());
        param.put("pwd", SecurityUtils.get32MD5Str(phoneInputPassword.getText().toString().trim()));
        Map<String, Object> keyMap = null;
        // The key pair is generated once and kept on CCApplication, so later logins in the same
        // process reuse it.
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
            // The app's public key goes inside the payload. The whole map is then serialized to
            // JSON, encrypted with the public key held by CCApplication, Base64-encoded and sent
            // as the single field "p".
            param.put("appPublicKey", publicKey);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(param);
            jsonStr = Base64.encodeToString(RSAUtils.encryptByPublicKey(jsonStr.getBytes(), CCApplication.ccApplication.getPublicKey()), Base64.DEFAULT);
            paramTemp.put("p", jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The generated private key travels with the request as an extra argument, next to the
        // LoginResponse class that routes the reply.
        ConnectService.instance().connectServiceReturnResponse(RegisterActivity.this, paramTemp, this, LoginResponse.class, "Bus600303", "none", privateKey);
    }

    private void saveData(LoginResponse loginResponse) {
        // Stores the response together with the phone text and the password digest, computed the
        // same way as in autoLogin.
        Global.SaveData(this, loginResponse, photoInput.getText().toString().trim(), SecurityUtils.get32MD5Str(phoneInputPassword.getText().toString().trim()), false);
    }

    @Override
    public void netBack(Object ob) {
        // Code requests dismiss their dialog first, since nothing follows them.
        if (ob instanceof GetCodeResponse) {// 获取验证码
            if (dailog != null) {
                dailog.dismissDialog();
            }
            GetCodeResponse codeResponse = (GetCodeResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(codeResponse.getRetcode())) {
                // A "000000" code starts a 60000 ms countdown ticking every 1000 ms and blocks the
                // button. Any other code shows retinfo, and a blank code shows the generic error.
                if ("000000".equals(codeResponse.getRetcode())) {
                    // 验证码一分钟内不能再次获取
                    myTime = new MyTime(60000, 1000);
                    myTime.start();
                    getCode.setClickable(false);
                    ToastUtil.makeText(RegisterActivity.this, codeResponse.getRetinfo(), true);
                } else {
                    ToastUtil.makeText(RegisterActivity.this, codeResponse.getRetinfo(), false);
                }
            } else {
                ToastUtil.showError(this);
            }
        } else if (ob instanceof RegisterResponse) {// 注册
            RegisterResponse registerResponse = (RegisterResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(registerResponse.getRetcode())) {
                if ("000000".equals(registerResponse.getRetcode())) {
                    // The dialog stays open, because autoLogin opens none of its own.
                    autoLogin();
                } else {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    ToastUtil.makeText(RegisterActivity.this, registerResponse.getRetinfo(), false);
                }
            } else {
                if (dailog != null) {
                    dailog.dismissDialog();
                }
                ToastUtil.showError(this);
            }
        } else if (ob instanceof LoginResponse) {// 登录
            LoginResponse loginResponse = (LoginResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(loginResponse.getRetcode())) {
                if ("000000".equals(loginResponse.getRetcode())) {
                    saveData(loginResponse);
                    CommunityService.instance().queryPersonInfo(Global.getUserId(RegisterActivity.this), this, this);
                } else {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    // A failed login still closes the screen, although registration has already
                    // gone through.
                    finish();
                    ToastUtil.makeText(RegisterActivity.this, loginResponse.getRetinfo(), false);
                }
            } else {
                if (dailog != null) {
                    dailog.dismissDialog();
                }
                finish();
                ToastUtil.showError(this);
            }
        } else if (ob instanceof GroupPersonInfoResponse) {// 获取个人信息
            GroupPersonInfoResponse groupPersonInfoResponse = (GroupPersonInfoResponse) ob;
            // Profile data is saved only on "000000", but the dialog is dismissed and result 1 is
            // returned in every case, so a failed profile fetch still ends the flow.
            if (GeneralUtils.isNotNullOrZeroLenght(groupPersonInfoResponse.getRetcode()) && "000000".equals(groupPersonInfoResponse.getRetcode())) {
                SharePref sharePref = new SharePref(this);
                sharePref.saveImage(groupPersonInfoResponse.getImageUrl());
                sharePref.saveNickName(groupPersonInfoResponse.getNickName());
            }
            if (dailog != null) {
                dailog.dismissDialog();
            }
            RegisterActivity.this.setResult(1);
            finish();
        }
    }

    /**
     * Counts down on the main thread and drives only the code button's look and clickability.
     */
    class MyTime extends CountDownTimer {

        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button's text, color, background and clickability once the countdown ends.
         */
        public void onFinish() {
            getCode.setText("获取验证码");
            getCode.setTextColor(getResources().getColor(R.color.white_color));
            getCode.setClickable(true);
            getCode.setBackgroundResource(R.drawable.sign_yanzhengma);
        }

        public void onTick(long millisUntilFinished) {
            getCode.setBackgroundResource(R.drawable.sign_yanzhengma_press);
            getCode.setTextColor(getResources().getColor(R.color.item_click_color));
            // Integer division drops the milliseconds: 45500 ms left shows 45.
            getCode.setText("重新获取" + millisUntilFinished / 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the button after the activity is
        // gone.
        if (myTime != null) {
            myTime.cancel();
        }
    }

}
