/*
 * Lets the user pick one of eight report reasons for a topic and send the report. Tapping a reason
 * row calls changeStatue, which resets all eight rows to the unchecked icon, checks the chosen row
 * and stores that reason's text in content. The confirm button sends nothing until content holds a
 * reason; it then shows a loading dialog and calls CommunityService.report with the articleId from
 * the launching Intent. The reply comes back in netBack, which dismisses the dialog and either
 * closes the screen on success or shows an error and stays open.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.ReportResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;

/**
 * 社区列表中举报界面
 */
public class ComminityReportActivity extends BaseActivity implements
		View.OnClickListener, UICallBack {
	private ImageView back;
	private TextView mSure;
	private TextView one, two, three, four, five, six, seven, eight;
	/**
	 * A new dialog is created for each submit; netBack dismisses it when the reply arrives.
	 */
	private NetLoadingDailog dailog;// 网络访问提示框
	/**
	 * Read once from the "articleId" Intent extra and passed to report unchanged, even if the
	 * caller left it out and it is null.
	 */
	private String articleId;// 话题编号
	/**
	 * Null until a reason row is tapped, so it also serves as the "something selected" check made
	 * by the confirm button.
	 */
	private String content;// 举报原因

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comminityreport);
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		articleId = intent.getStringExtra("articleId");
	}

	/**
	 * findviewbyId
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.report_back);
		back.setOnClickListener(this);
		one = (TextView) findViewById(R.id.report_one);
		one.setOnClickListener(this);
		two = (TextView) findViewById(R.id.report_two);
		two.setOnClickListener(this);
		three = (TextView) findViewById(R.id.report_three);
		three.setOnClickListener(this);
		four = (TextView) findViewById(R.id.report_four);
		four.setOnClickListener(this);
		five = (TextView) findViewById(R.id.report_five);
		five.setOnClickListener(this);
		six = (TextView) findViewById(R.id.report_six);
		six.setOnClickListener(this);
		seven = (TextView) findViewById(R.id.report_seven);
		seven.setOnClickListener(this);
		eight = (TextView) findViewById(R.id.report_eight);
		eight.setOnClickListener(this);
		mSure = (TextView) findViewById(R.id.report_sure);
		mSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id: the back view closes the screen, the eight reason rows map
		// to indices 1 to 8 in changeStatue, and the confirm view submits.
		switch (v.getId()) {
		case R.id.report_back:
			finish();
			break;
		case R.id.report_one:
			changeStatue(1);
			break;
		case R.id.report_two:
			changeStatue(2);
			break;
		case R.id.report_three:
			changeStatue(3);
			break;
		case R.id.report_four:
			changeStatue(4);
			break;
		case R.id.report_five:
			changeStatue(5);
			break;
		case R.id.report_six:
			changeStatue(6);
			break;
		case R.id.report_seven:
			changeStatue(7);
			break;
		case R.id.report_eight:
			changeStatue(8);
			break;
		case R.id.report_sure:
			// Stops the request until a reason is chosen and shows a toast asking the user to pick
			// one.
			if (content == null || content.equals("")) {
				ToastUtil.makeText(this, "请选择举报内容", false);
			} else {
				dailog = new NetLoadingDailog(this);
				dailog.loading();
				// The activity itself fills both trailing arguments, and its netBack is where the
				// ReportResponse is handled.
				CommunityService.instance().report(articleId, content, this,
						this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变举报的原因
	 * 
	 * @param postion 选中的原因序号（1-8）
	 */
	private void changeStatue(int postion) {
		// setCompoundDrawables draws a drawable only within bounds already set, so each drawable
		// gets bounds equal to its minimum size before use. Every row is reset first, so only one
		// row shows as checked.
		Drawable uncheck = getResources().getDrawable(
				R.drawable.classify_button_select_40x40);
		uncheck.setBounds(0, 0, uncheck.getMinimumWidth(),
				uncheck.getMinimumHeight());
		one.setCompoundDrawables(uncheck, null, null, null);
		two.setCompoundDrawables(uncheck, null, null, null);
		three.setCompoundDrawables(uncheck, null, null, null);
		four.setCompoundDrawables(uncheck, null, null, null);
		five.setCompoundDrawables(uncheck, null, null, null);
		six.setCompoundDrawables(uncheck, null, null, null);
		seven.setCompoundDrawables(uncheck, null, null, null);
		eight.setCompoundDrawables(uncheck, null, null, null);

		Drawable check = getResources().getDrawable(
				R.drawable.classify_button_select_40x40_press);
		check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
		// For example, postion 3 checks row three and sets content to its reason text. A value
		// outside 1 to 8 leaves every row unchecked while content keeps any earlier reason.
		if (postion == 1) {
			one.setCompoundDrawables(check, null, null, null);
			content = "垃圾营销";
		} else if (postion == 2) {
			two.setCompoundDrawables(check, null, null, null);
			content = "淫秽色情";
		} else if (postion == 3) {
			content = "不实信息";
			three.setCompoundDrawables(check, null, null, null);
		} else if (postion == 4) {
			content = "敏感信息";
			four.setCompoundDrawables(check, null, null, null);
		} else if (postion == 5) {
			content = "抄袭内容";
			five.setCompoundDrawables(check, null, null, null);
		} else if (postion == 6) {
			content = "骚扰我";
			six.setCompoundDrawables(check, null, null, null);
		} else if (postion == 7) {
			content = "虚假中奖";
			seven.setCompoundDrawables(check, null, null, null);
		} else if (postion == 8) {
			content = "其他";
			eight.setCompoundDrawables(check, null, null, null);
		}
	}

	@Override
	public void netBack(Object ob) {
		// dailog is still null if a reply arrives before any submit, so the check avoids calling
		// dismissDialog on null.
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// Any other object, including null, gets the generic error toast.
		if (ob instanceof ReportResponse) {
			ReportResponse reportResponse = (ReportResponse) ob;
			if (GeneralUtils
					.isNotNullOrZeroLenght(reportResponse.getRetcode())) {
				// Only a retcode of exactly "000000" counts as success and closes the screen. Any
				// other code shows the server's retinfo and keeps the screen open so the user can
				// try again.
				if ("000000".equals(reportResponse.getRetcode())) {
					ToastUtil.makeText(this, "话题举报成功", true);
					finish();
				} else {
					ToastUtil.makeText(this, reportResponse.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		} else {
			ToastUtil.showError(this);
		}
	}
}
