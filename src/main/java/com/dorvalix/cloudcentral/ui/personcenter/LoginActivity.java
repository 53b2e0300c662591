/*
 * Signs a user in: the screen prefills the saved username and password, checks typed credentials,
 * and sends them in one RSA-encrypted request, then acts on the server's return code. The isAuto
 * flag records whether the password field still holds the saved value. The text watchers, the
 * click handler, SaveData and netBack all share it, and it decides whether validation runs and
 * whether the password is sent as is or through get32MD5Str. A success code leads to SaveData and
 * a profile query whose reply closes the screen with result 4. Code 000029 stores a temporary
 * session and opens phone verification, whose result 2 also ends with result 4.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.LoginResponse;
import com.dorvalix.cloudcentral.bean.community.GroupPersonInfoResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.group.widget.CircleImgView;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.RSAUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView title;
    private CircleImgView head_face;
    private ImageView cricle_head;
    //设置布局相关变量
    private TextView forgetPassword, forget_regedit;
    //声明密码输入框和用户名的输入框
    private EditText usernameET, passwrodET;
    private Button login;
    private NetLoadingDailog dailog;
    /**
     * Password as read at the last login click; SaveData and the phone-verification branch of
     * netBack reuse it, so it must be set before a response arrives.
     */
    private String password;
    private String username;
    //定义是否自动填写密码的标志isAuto
    private boolean isAuto;
    //定义一个Service
    private ConnectService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        init();
        initData();
    }

    /**
     * Binds views and click listeners. The head image is sized from the login_headimg drawable: it
     * is decoded only to read its dimensions, shrunk by 5 pixels each way (a 200x200 bitmap gives
     * 195x195), and recycled right after.
     */
    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back_layout);
        title = (TextView) findViewById(R.id.title_name);

        head_face = (CircleImgView) findViewById(R.id.head_face);
        cricle_head = (ImageView) findViewById(R.id.cricle_head);

        forgetPassword = (TextView) findViewById(R.id.forget_password);
        usernameET = (EditText) findViewById(R.id.username);
        passwrodET = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        forget_regedit = (TextView) findViewById(R.id.forget_regedit);

        ViewGroup.LayoutParams params = head_face.getLayoutParams();
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.login_headimg);

        params.width = bitmap.getWidth() - 5;
        params.height = bitmap.getHeight() - 5;
        bitmap.recycle();
        head_face.setLayoutParams(params);

        login.setOnClickListener(this);
        back.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        forget_regedit.setOnClickListener(this);
    }

    /**
     *  设置相关事件，登录事件、注册事件、密码找回事件
     * */
    private void initData() {
        title.setText("登录");
        // 获取用户名输入框和密码输入框的内容
        SharePref preference = new SharePref(getApplicationContext());
        // The saved values are set before the watchers below are attached, so these calls don't
        // fire them and isAuto is decided only by the check that follows.
        usernameET.setText(preference.getUsername());
        passwrodET.setText(preference.getPassword());
        //将用户焦点放在用户名输入框的最后面
        usernameET.setSelection(usernameET.getText().toString().length());
        //如果用户和密码存在，则isAuto为true,否则为false
        if (GeneralUtils.isNotNullOrZeroLenght(preference.getUsername())
                && GeneralUtils.isNotNullOrZeroLenght(preference.getPassword())) {
            isAuto = true;
        } else {
            isAuto = false;
        }
        //对用户名输入框设置监听事件
        usernameET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit of the username; typing back exactly the saved username
                // restores the saved password and turns isAuto back on, any other text empties the
                // password.
                username = usernameET.getText().toString();
                //如果输入后的用户名不等于存储的用户名，则isAuto为false,同时置密码框为空
                if (!username.equals(preference.getUsername())) {
                    isAuto = false;
                    passwrodET.setText("");
                } else {
                    //如果和存储的用户名一致，则填写之前的密码，同时isAuto为true
                    passwrodET.setText(preference.getPassword());
                    // isAuto must be set after setText: filling the password field fires the
                    // password watcher, which clears isAuto, so the reverse order would leave it
                    // false.
                    isAuto = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //对密码输入框设置监听事件
        passwrodET.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Any change to the password field, including the programmatic ones made by the
            // username watcher, marks the password as user-entered.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //输入密码后则isAuto为false
                isAuto = false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                this.finish();
                break;

            case R.id.login://获取用户名和密码，然后对数据进行非空等基本验证，通过以后，向后台提交数据
                username = usernameET.getText().toString().trim();
                password = passwrodET.getText().toString().trim();
                // Validation runs only for typed credentials; a prefilled saved pair goes straight
                // to the request. Each failed check shows a toast and breaks out of the switch
                // without sending; the username must be an email or phone number and the password
                // must pass IsPasswordDigit.
                if (!isAuto) {
                    if (!GeneralUtils.isNotNullOrZeroLenght(username)) {
                        ToastUtil.makeText(this, "手机号或邮箱不能为空，请重新输入!", false);
                        break;
                    } else if (!GeneralUtils.isEmail(username)
                            && !GeneralUtils.isTel(username)) {
                        ToastUtil.makeText(this, "请输入正确格式的邮箱或者手机号码!", false);
                        break;
                    } else if (!GeneralUtils.isNotNullOrZeroLenght(password)) {
                        ToastUtil.makeText(this, "密码不能为空，请重新输入!", false);
                        break;
                    } else if (!GeneralUtils.IsPasswordDigit(password)) {
                        ToastUtil.makeText(this, "密码范围6~20,非空格组成!", false);
                        break;
                    }
                }
                // 使用网络加载框
                dailog = new NetLoadingDailog(this);
                // The dialog is kept in a field so netBack can dismiss it on whichever reply ends
                // the flow.
                dailog.loading();
                //加载请求
                loginService = ConnectService.instance();
                Map<String, String> param = new HashMap<String, String>();
                param.put("username", username);
                // 如果isAuto为true，则直接将密码取出，否则将密码进行MD5的32转换
                if (isAuto) {
                    param.put("pwd", password);
                } else {
                    param.put("pwd", SecurityUtils.get32MD5Str(password));
                }
                param.put("type", "0");
                param.put("version", GeneralUtils.getVersionName(this));
                param.put("imei", GeneralUtils.getDeviceId(this));
                param.put("storeId", new SharePref_Shop(this).getShopID() + "");
                Map<String, Object> keyMap = null;

                Map<String, String> paramTemp = new HashMap<String, String>();
                String privateKey = null;
                //先获取私钥和公钥，把公钥加入到请求中
                if (CCApplication.ccApplication.getKeyMap() == null) {
                    //生成密钥对
                    try {
                        // The RSA key pair is generated once and cached on CCApplication, so later
                        // logins in the same process reuse it.
                        keyMap = RSAUtils.genKeyPair();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CCApplication.ccApplication.setKeyMap(keyMap);
                } else {
                    keyMap = CCApplication.ccApplication.getKeyMap();
                }
                try {
                    // The private key is kept for connectServiceReturnResponse, and the public key
                    // goes into param before serialization so that it travels inside the encrypted
                    // payload.
                    privateKey = RSAUtils.getPrivateKey(keyMap);
                    String publicKey = RSAUtils.getPublicKey(keyMap);
                    param.put("appPublicKey", publicKey);
                    //使用服务端公钥加密请求参数
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(param);
                    // The whole param map is serialized to JSON, encrypted with the key from
                    // CCApplication.getPublicKey(), Base64-encoded and sent as the single field p.
                    jsonStr = Base64.encodeToString(RSAUtils.encryptByPublicKey(jsonStr.getBytes(), CCApplication.ccApplication.getPublicKey()), Base64.DEFAULT);
                    paramTemp.put("p", jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //参数为：上下文、参数、回调、返回类的类型Class、请求码、加载框类型、私钥
                loginService.connectServiceReturnResponse(this, paramTemp, this,
                        LoginResponse.class, "Bus600303", "none", privateKey);
                break;

            case R.id.forget_regedit:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 0; onActivityResult closes this screen with result 4 when
                // registration returns result 1.
                startActivityForResult(intent, 0);
                break;

            case R.id.forget_password:
                Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
                // Request code 2; a result of 3 reloads the saved credentials into the fields.
                startActivityForResult(forgetIntent, 2);
                break;

            default:
                break;
        }
    }
    /**
     *  保存用户相关信息
     */
    public void SaveData(LoginResponse loginResponse) {
        // Re-reads the username from the field, while the password comes from the last login
        // click. The same isAuto rule as the request decides whether it is hashed, so the saved
        // value matches what was sent.
        username = usernameET.getText().toString().trim();
        //如果isAuto为true,则直接将密码保存，否则将密码进行MD5的32转换
        if (isAuto) {
            Global.SaveData(this, loginResponse, username, password, false);
        } else {
            Global.SaveData(this, loginResponse, username, SecurityUtils.get32MD5Str(password), false);
        }
    }
    /**
     *  保存会话的信息
     */
    public void SaveTemporaryData(LoginResponse loginResponse) {
        try {

            // Marks the session as not logged in, both in Global and in SharePref, while keeping
            // the baseKey from the response for the phone-verification step; any exception is only
            // printed.
            Global.setLogin(false);
            SharePref preference = new SharePref(getApplicationContext());
            preference.saveIsLogin(false);
            Global.setBaseKey(loginResponse.getBaseKey());
            preference.saveBaseKey(loginResponse.getBaseKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理注册、找回密码、手机验证页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the ones this screen starts: 0 register, 2 forgot password, 1 phone
        // verification. Result 4 goes back to the caller when registration or verification
        // succeeds.
        if (requestCode == 0) {
            if (resultCode == 1) {
                LoginActivity.this.setResult(4);
                LoginActivity.this.finish();
            }
        } else if (requestCode == 2) {
            //找回密码回来了，读取存储的密码
            if (resultCode == 3)

            {
                SharePref preference = new SharePref(getApplicationContext());

                usernameET.setText(preference.getUsername());
                passwrodET.setText(preference.getPassword());
            }
        } else if (requestCode == 1) {
            //手机验证页面返回
            if (resultCode == 2) {
                LoginActivity.this.setResult(4);
                LoginActivity.this.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void netBack(Object ob) {
        if (ob instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) ob;
            // A missing retcode shows a generic error; 000000 is success, 000029 requires phone
            // verification, and any other code shows the server's retinfo. Every branch except
            // success dismisses the dialog here.
            if (GeneralUtils.isNotNullOrZeroLenght(loginResponse.getRetcode())) {
                if (("000000").equals(loginResponse.getRetcode())) {
                    SaveData(loginResponse);
                    // The dialog stays up: the reply to this profile query, handled below,
                    // dismisses it and finishes the screen.
                    CommunityService.instance().queryPersonInfo(Global.getUserId(this), this, this);

                } else if ("000029".equals(loginResponse.getRetcode())) {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    SaveTemporaryData(loginResponse);
                    //跳转到手机验证
                    Intent intent1 = new Intent(LoginActivity.this, PersonInfoVerifyPhoneActivity.class);
                    intent1.putExtra("userId",loginResponse.getUserId());
                    intent1.putExtra("phone",loginResponse.getPhone());
                    // The password handed to verification follows the same prefilled-or-hashed
                    // rule as the login request.
                    if (isAuto) {
                        intent1.putExtra("pwd",password);
                    } else {
                        intent1.putExtra("pwd",SecurityUtils.get32MD5Str(password));
                    }
                    // Request code 1; onActivityResult finishes with result 4 when verification
                    // returns 2.
                    startActivityForResult(intent1, 1);

                } else {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    ToastUtil.makeText(this, loginResponse.getRetinfo(), false);
                }
            } else {
                if (dailog != null) {
                    dailog.dismissDialog();
                }
                ToastUtil.showError(this);
            }
        } else if (ob instanceof GroupPersonInfoResponse) {
            GroupPersonInfoResponse groupPersonInfoResponse = (GroupPersonInfoResponse) ob;
            // Avatar URL and nickname are saved only on success, but the screen closes with result
            // 4 whatever the code, because this query is sent only after a successful login.
            if (GeneralUtils.isNotNullOrZeroLenght(groupPersonInfoResponse.getRetcode())) {
                if ("000000".equals(groupPersonInfoResponse.getRetcode())) {
                    SharePref sharePref = new SharePref(this);
                    sharePref.saveImage(groupPersonInfoResponse.getImageUrl());
                    sharePref.saveNickName(groupPersonInfoResponse.getNickName());
                }
            }
            if (dailog != null) {
                dailog.dismissDialog();
            }
            LoginActivity.this.setResult(4);
            LoginActivity.this.finish();
        }
    }
}
