/*
 * Lets the user edit the community nickname, shown beside the head image from SharePref, and saves
 * it with one request. save checks the trimmed text, shows the loading dialog and sends the
 * encoded user id and name. netBack always closes the dialog. On "000000" it writes the field's
 * trimmed text to SharePref, sets RESULT_OK and finishes.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置社区昵称(还没有昵称时评论、加入圈子前都会先到这里)。无 extra。
 * 保存用 Bus101401(USER_UPDATA_INFO，simple：uId、nickName)，成功后写入 SharePref 的昵称并关闭(RESULT_OK)。
 */
public class CommunityPersonInfoEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText nickName;
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_person_info_edit);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("个人资料");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		LinearLayout saveLayout = (LinearLayout) findViewById(R.id.title_call_layout);
		TextView saveButton = (TextView) findViewById(R.id.title_btn_call);
		saveButton.setText("保存");
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);

		// Both the head image URL and the starting nickname come from SharePref; a null nickname
		// is passed through dealNull before it is shown.
		SharePref pref = new SharePref(this);
		ImageView head = (ImageView) findViewById(R.id.community_person_info_edit_head);
		ImageLoader.getInstance().displayImage(pref.getImage(), head,
				CCApplication.setRoundDisplayImageOptions(this, "default_head_pic",
						"default_head_pic", "default_head_pic"));
		nickName = (EditText) findViewById(R.id.community_person_info_edit_nick);
		nickName.setText(GeneralUtils.dealNull(pref.getNickName()));
		// Puts the cursor after the existing text.
		nickName.setSelection(nickName.getText().length());
		// A single dialog serves every save on this screen.
		dailog = new NetLoadingDailog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_call_layout:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * 昵称 1 到 7 个字
	 */
	private void save() {
		// Length is counted after trimming, one per char: "  ab  " becomes "ab" (2) and passes,
		// while an eight-char name is rejected.
		String name = nickName.getText().toString().trim();
		if (name.length() == 0) {
			nickName.requestFocus();
			ToastUtil.makeText(this, "昵称不能为空", false);
			return;
		}
		if (name.length() > 7) {
			nickName.requestFocus();
			ToastUtil.makeText(this, "7个中文字以内", false);
			return;
		}
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("uId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("nickName", SecurityUtils.encode2Str(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				BaseResponse.class, "Bus101401", "simple");
	}

	@Override
	public void netBack(Object ob) {
		// Every reply, including a null one, closes the dialog; a null reply or another type then
		// does nothing more.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) ob;
			// An empty retcode shows the generic error; a non-empty code other than "000000" shows
			// the server's retinfo and keeps the screen open.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					// The name is read again from the field and trimmed when the reply arrives.
					new SharePref(this).saveNickName(nickName.getText().toString().trim());
					ToastUtil.makeText(this, "保存成功", true);
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}
}
