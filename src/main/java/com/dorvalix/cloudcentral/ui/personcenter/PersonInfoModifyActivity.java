/*
 * Lets the user edit one personal-info field (nickname, name, sex or address), picked by the
 * "flag" intent extra. onCreate binds the views and routes every click to onClick. getPersion then
 * shows the matching input section and pre-fills it from the intent. savePersonInfo checks the
 * input, encodes it into a request map and sends it through ConnectService; the reply comes back
 * in netBack. On success, netBack returns the flag and the new value to the caller under result
 * code 4 and closes the screen. The shared flag field keeps all three steps working on the same
 * field.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.PersonInfoModifyResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.DbController;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class PersonInfoModifyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Which field is being edited: "nickName", "uname", "sex" or "address". It decides the visible
	 * section, the request parameter in savePersonInfo and the result extra in netBack.
	 */
	private String flag = "";
	private LinearLayout back;// 返回
	private TextView title;
	private EditText user_address;// 详细地址
	private String nickname = "";
	private String uname = "";
	/**
	 * The currently chosen sex label ("男", "女" or "保密"). It starts from the intent extra, changes
	 * on each sex click and is mapped to a numeric code when saving.
	 */
	private String sex = "";
	private String address = "";
	private LinearLayout saveLayout;// 保存
	private ImageButton del_img;// 删除内容
	private Button save;// 保存
	private EditText usertext;// 内容
	private ImageView man;// 男
	private ImageView woman;// 女
	private ImageView secret;// 保密
	private LinearLayout user_text_layout;
	private LinearLayout user_sex_layout;

	private LinearLayout user_address_layout;
	/**
	 * Created anew on each save attempt. netBack checks it for null because a reply can arrive
	 * without a save having run.
	 */
	private NetLoadingDailog dailog;
	private LinearLayout man_layout;
	private LinearLayout woman_layout;
	private LinearLayout secret_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_modify);
		init();
		initData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		save = (Button) findViewById(R.id.title_btn_call);
		saveLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		usertext = (EditText) findViewById(R.id.usertext);
		user_address = (EditText) findViewById(R.id.user_address);
		man = (ImageView) findViewById(R.id.man);
		woman = (ImageView) findViewById(R.id.woman);
		secret = (ImageView) findViewById(R.id.secret);
		user_text_layout = (LinearLayout) findViewById(R.id.user_text_layout);
		user_sex_layout = (LinearLayout) findViewById(R.id.user_sex_layout);
		user_address_layout = (LinearLayout) findViewById(R.id.user_address_layout);
		del_img = (ImageButton) findViewById(R.id.del_usertext);
		secret_layout = (LinearLayout) findViewById(R.id.secret_layout);
		man_layout = (LinearLayout) findViewById(R.id.man_layout);
		woman_layout = (LinearLayout) findViewById(R.id.woman_layout);
		back.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		del_img.setOnClickListener(this);
		man.setOnClickListener(this);
		woman.setOnClickListener(this);
		secret.setOnClickListener(this);
		man_layout.setOnClickListener(this);
		woman_layout.setOnClickListener(this);
		secret_layout.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		DbController.getInstance().getDb();
		ColorStateList csl = getBaseContext().getResources().getColorStateList(
				R.color.home_menu_newselected);
		save.setTextColor(csl);
		save.setText("保存");
		// Read before getPersion, which calls equals on it, so the caller must supply a non-null
		// "flag" extra.
		flag = getIntent().getStringExtra("flag");
		getPersion(flag);
	}

	/**
	 * Shows only the section that matches flag. Nickname and name share the usertext field, so
	 * netBack can read either from usertext. A flag outside the four values leaves every section
	 * in its layout state.
	 */
	public void getPersion(String flag) {
		if (flag.equals("nickName")) {
			title.setText("昵称");
			user_text_layout.setVisibility(View.VISIBLE);
			nickname = getIntent().getStringExtra("nickname");
			// "未设置" is the caller's "not set" placeholder. It becomes a hint instead of text, so
			// saving it unchanged hits the empty check rather than sending the placeholder.
			if (!nickname.equals("未设置")) {
				usertext.setText(nickname);
			} else {
				usertext.setHint("未设置");
			}
		} else if (flag.equals("uname")) {
			title.setText("姓名");
			user_text_layout.setVisibility(View.VISIBLE);
			uname = getIntent().getStringExtra("uname");
			if (!uname.equals("未设置")) {
				usertext.setText(uname);
			} else {
				usertext.setHint("未设置");
			}
		} else if (flag.equals("sex")) {
			title.setText("性别");
			user_sex_layout.setVisibility(View.VISIBLE);
			sex = getIntent().getStringExtra("sex");
			selSex(sex);
		} else if (flag.equals("address")) {
			title.setText("详细地址");
			user_address_layout.setVisibility(View.VISIBLE);
			address = getIntent().getStringExtra("address");
			if (!address.equals("未设置")) {
				user_address.setText(address);
			} else {
				user_address.setHint("未设置");
			}
		}
		// Puts the cursor at the end of any pre-filled text. Both fields are handled whatever the
		// flag, since the hidden one is just empty (cursor at 0).
		usertext.setSelection(usertext.getText().toString().length());
		user_address
				.setSelection(user_address.getText().toString().length());
	}

	/**
	 * 选择性别
	 * 
	 * @param sex
	 */
	public void selSex(String sex) {
		// Separate checks keep exactly one check icon for a known label. Any other string leaves
		// the three icons unchanged.
		if (sex.equals("保密")) {
			secret.setImageResource(R.drawable.screen_icon_select_36x24);
			man.setImageResource(R.drawable.while_bg);
			woman.setImageResource(R.drawable.while_bg);
		}
		if (sex.equals("男")) {
			secret.setImageResource(R.drawable.while_bg);
			man.setImageResource(R.drawable.screen_icon_select_36x24);
			woman.setImageResource(R.drawable.while_bg);
		}
		if (sex.equals("女")) {
			secret.setImageResource(R.drawable.while_bg);
			man.setImageResource(R.drawable.while_bg);
			woman.setImageResource(R.drawable.screen_icon_select_36x24);
		}
	}

	@Override
	public void onClick(View v) {
		// Each sex option registers both its icon and its row, so a tap on either updates sex and
		// the icons the same way.
		switch (v.getId()) {
		case R.id.title_back_layout:// 返回
			finish();
			break;
		// Clears only the shared nickname/name field; the address field has no clear button here.
		case R.id.del_usertext:// 删除
			usertext.setText("");
			break;
		case R.id.man_layout:// 性别-男
			sex = "男";
			selSex(sex);
			break;
		case R.id.man:
			sex = "男";
			selSex(sex);
			break;
		case R.id.woman_layout:
			sex = "女";
			selSex(sex);
			break;
		case R.id.woman:
			sex = "女";
			selSex(sex);
			break;
		case R.id.title_call_layout:
			savePersonInfo();
			break;

		case R.id.secret_layout:
			sex = "保密";
			selSex(sex);
			break;
		case R.id.secret:
			sex = "保密";
			selSex(sex);
			break;

		default:
			break;
		}
	}

	/**
	 * 保存个人信息
	 */
	private void savePersonInfo() {
		// The dialog is only created here; it is shown at dailog.loading() after validation
		// passes. The early returns for an empty field therefore leave nothing on screen.
		dailog = new NetLoadingDailog(this);
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			if (flag.equals("nickName")) {
				// Trimming is only for the emptiness check; the text sent is the untrimmed value
				// passed through dealNull.
				if (usertext.getText().toString().trim().equals("")) {
					ToastUtil.makeText(this, "不能为空", false);
					dailog.dismissDialog();
					return;
				} else {
					param.put(
							"nickname",
							SecurityUtils.encode2Str(GeneralUtils
									.dealNull(usertext.getText().toString())));
				}
			} else if (flag.equals("uname")) {
				if (usertext.getText().toString().trim().equals("")) {
					ToastUtil.makeText(this, "不能为空", false);
					return;
				} else {
					param.put(
							"name",
							SecurityUtils.encode2Str(GeneralUtils
									.dealNull(usertext.getText().toString())));
				}
			} else if (flag.equals("sex")) {
				// Maps the label to the server code: "女" → "1", "保密" → "2", and "男" or any other
				// value → "0". For example, picking the secret row sends "2".
				String sex_bum = "0";
				if (sex.equals("女")) {
					sex_bum = "1";
				} else if (sex.equals("保密")) {
					sex_bum = "2";
				}
				param.put("sex", SecurityUtils.encode2Str(sex_bum));
			} else if (flag.equals("address")) {
				if (user_address.getText().toString().trim().equals("")) {
					ToastUtil.makeText(this, "不能为空", false);
					return;
				} else {
					param.put("address", SecurityUtils.encode2Str(user_address
							.getText().toString()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dailog.loading();
		// The reply is delivered asynchronously to netBack with the response parsed as
		// PersonInfoModifyResponse.
		ConnectService.instance().connectServiceReturnResponse(this, param,
				PersonInfoModifyActivity.this,
				PersonInfoModifyResponse.class, "Bus600601", "simple");
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof PersonInfoModifyResponse) {
			PersonInfoModifyResponse infoModifyResponse = (PersonInfoModifyResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(infoModifyResponse
					.getRetcode())) {
				// Retcode "000000" is treated as success. Any other non-empty code shows the
				// server's retinfo and keeps the screen open for another try.
				if ("000000".equals(infoModifyResponse.getRetcode())) {
					Intent intent = new Intent();
					intent.putExtra("flag", flag);

					// The returned value comes from the same source the save used: the sex label,
					// the address field, or usertext for nickname and name.
					if (flag.equals("sex")) {
						intent.putExtra("usertext", sex);
					} else if (flag.equals("address")) {
						intent.putExtra("usertext", user_address.getText()
								.toString());
					} else {
						intent.putExtra("usertext", usertext.getText()
								.toString());

					}
					// Result code 4 plus the "flag"/"usertext" extras let the caller update the
					// matching row.
					setResult(4, intent);
					ToastUtil.makeText(this, "个人信息修改成功", true);
					finish();
				} else {
					ToastUtil.makeText(this, infoModifyResponse.getRetinfo(),
							false);
				}

			} else {
				// An empty or missing retcode gets the generic error toast.
				ToastUtil.showError(PersonInfoModifyActivity.this);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
