/*
 * Shows one customer passed in the launching Intent and lets the user edit and save a remark for
 * them. onCreate wires the views, builds the image options, then fills the fields from the
 * CustomBean. The submit button calls save, which checks the remark, shows the loading dialog and
 * sends the encoded request. netBack dismisses the dialog and, on success, returns RESULT_OK so
 * the list screen reloads.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.CustomBean;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.CircleImgView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class MyCentralCustomRemarkActivity extends BaseActivity implements
		View.OnClickListener, UICallBack, AbsListView.OnScrollListener {

	private ImageView mBack;
	private TextView title;
	private EditText remark;
	private CircleImgView face;
	private TextView name;
	private TextView custom_item_time;
	private Button xtfp;
	private LinearLayout mAll;
	private Button submit;
	private NetLoadingDailog dailog;
	private DisplayImageOptions options;
	/**
	 * Set once in initData. save uses its card number to say which customer the remark belongs to.
	 */
	private CustomBean customBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_central_custom_remark);
		initView();
		// Must run before initData, because initData passes options to displayImage.
		setDisplayImageOptions();
		initData();

	}

	/**
	 * @Description: 初始化界面
	 */
	private void initView() {
		dailog = new NetLoadingDailog(this);
		mBack = (ImageView) findViewById(R.id.new_back_img);
		title = (TextView) findViewById(R.id.new_title);
		face = (CircleImgView) findViewById(R.id.custom_item_face);

		name = (TextView) findViewById(R.id.custom_item_name);
		remark = (EditText) findViewById(R.id.remark);
		custom_item_time = (TextView) findViewById(R.id.custom_item_time);
		xtfp = (Button) findViewById(R.id.xtfp);
		submit = (Button) findViewById(R.id.submit);

		title.setText("我的客户");
		mBack.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	private void initData() {
		// Read from the "customBean" extra and dereferenced straight away by the lines below, so
		// the launching screen has to supply it.
		customBean = (CustomBean) getIntent().getSerializableExtra("customBean");

		ImageLoader.getInstance().displayImage(customBean.getHeadUrl(), face,
				options);
		name.setText(customBean.getCrmUserName());

		custom_item_time.setText(GeneralUtils.splitMinuteToSpilteTime(customBean
				.getBindTime()));
		remark.setText(customBean.getRemark());
		// A bind type of "0" shows the xtfp button. Any other value hides it.
		if (customBean.getBindType().equals("0")) {
			xtfp.setVisibility(View.VISIBLE);
		} else {
			xtfp.setVisibility(View.GONE);

		}

	}

	private void setDisplayImageOptions() {
		// Loading, failure and empty-URL states all show the default head picture. Images are
		// cached in memory and on disk, and they fade in with a duration of 0.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_head_pic)
				.showImageOnLoading(R.drawable.default_head_pic)
				.showImageForEmptyUri(R.drawable.default_head_pic)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * @Description: 保存备注
	 */
	private void save() {
		// A remark of only spaces trims to empty, so it gets the toast and no request is sent.
		if (remark.getText().toString().trim().equals("")) {
			ToastUtil.makeText(this, "备注不能为空", false);
			return;
		} else {
			dailog.loading();
			SharePref pref = new SharePref(this);
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("userId",
						SecurityUtils.encode2Str(pref.getuserId()));
				// cardNo identifies the customer, while userId identifies the signed-in account
				// that owns the remark.
				param.put("cardNo",
						SecurityUtils.encode2Str(customBean.getCardNo()));
				// The trimmed text is sent, so leading and trailing spaces are never saved.
				param.put("remark",
						SecurityUtils.encode2Str(remark.getText().toString()
								.trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply is parsed as BaseResponse and handed to netBack.
			ConnectService.instance().connectServiceReturnResponse(this, param,
					this, BaseResponse.class, "Bus603801", "simple");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back_img:// 返回
			finish();
			break;
		case R.id.submit:// 保存
			save();
			break;

		default:
			break;
		}
	}

	@Override
	public void netBack(Object ob) {
		// Closes the dialog that save opened, whatever the outcome.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		if (ob instanceof BaseResponse) {
			BaseResponse baseResponse = (BaseResponse) ob;
			if (GeneralUtils.isNotNullOrZeroLenght(baseResponse.getRetcode())) {
				// Only code 000000 sets RESULT_OK and closes the screen. On RESULT_OK,
				// MyCentralCustomActivity reloads from page 1. Any other code leaves this
				// screen open with no message.
				if ("000000".equals(baseResponse.getRetcode())) {
					ToastUtil.makeText(this, "保存成功", true);
					setResult(RESULT_OK);
					finish();
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
