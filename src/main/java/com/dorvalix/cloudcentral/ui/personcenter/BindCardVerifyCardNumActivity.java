/*
 * Collects a membership card number and an ID document number, checks that both are non-blank, and
 * sends them with the current user ID to the Bus602401 check. onClick trims the inputs and stores
 * them in fields, and bindVipCard encodes each value with SecurityUtils before sending. On retcode
 * 000000, netBack builds a BindCardInfoBean from the stored inputs plus the tel, CRM user ID, name
 * and level in the response, and opens BindCardGetCodeActivity with it. netBack reads those
 * fields, so they hold whatever the most recent confirm click stored.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BindCardInfoBean;
import com.dorvalix.cloudcentral.bean.BindCardVerifyCardnoResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * <ul>
 *	  <li>类描述：校验会员卡卡号是否可以绑定</li>
 *	  <li>
 *		[Bus602401、会员卡绑定校验]<br/>
 *		接口传入参数（以JSONObject格式）：<br/>
 *		userId:""//用户ID，必填项<br/>
 *		cardNo:""//卡号，必填项<br/>
 *		idCardNo:""//证件号，必填项<br/>
 *		接口返回参数(JSONObject格式)：<br/>
 *		retcode:""//返回码，非000000表示失败<br/>
 *		crmUserId:""//crm会员卡ID<br/>
 *		tel:""//手机号<br/>
 *		crmUserName:""//crm会员名称<br/>
 *		level:""//级别<br/>
 *		<br/><br/>
 *	  </li>
 *
 * </ul>
 *
 */
public class BindCardVerifyCardNumActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout back;
	private TextView title;
	private Button confirm;
	private EditText inputCardNum;
	private EditText inputCertificateCard;
	/**
	 * Plain trimmed inputs from the last confirm click; netBack copies these unencoded values into
	 * the bean, not the encoded strings that were sent.
	 */
	private String cardNum;
	private String certificateCard;
	private NetLoadingDailog dailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_card_verify_card_num);
		init();
		initData(); 
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back_layout);
		title = (TextView) findViewById(R.id.title_name);
		confirm = (Button) findViewById(R.id.confirm);
		inputCardNum = (EditText) findViewById(R.id.input_card_num);
		inputCertificateCard = (EditText) findViewById(R.id.input_certificate_card);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	private void initData() {
		title.setText("会员卡绑定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.confirm:
			cardNum = inputCardNum.getText().toString().trim();
			certificateCard = inputCertificateCard.getText().toString().trim();
			// The checks run in order, so only one toast shows per click: if both fields are
			// blank, only the card-number message appears, and the ID number is checked only once
			// a card number is present.
			if(!GeneralUtils.isNotNullOrZeroLenght(cardNum)){
				ToastUtil.makeText(BindCardVerifyCardNumActivity.this , "会员卡卡号不能为空，请输入会员卡卡号!", false);
			}
			else if(!GeneralUtils.isNotNullOrZeroLenght(certificateCard)){
				ToastUtil.makeText(BindCardVerifyCardNumActivity.this, "身份证件号不能为空，请输入身份证件号!", false);
			}
			else {
				bindVipCard(cardNum, certificateCard);
			}
			break;

		default:
			break;
		}
	}

	private void bindVipCard(String cardNum , String certificateCard){
		// A new dialog for each confirm; netBack dismisses the one created most recently.
		dailog = new NetLoadingDailog(this);
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			// If any encoding throws, the exception is only printed, the keys after it are not
			// added, and the request is still sent with the entries put so far.
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("cardNo", SecurityUtils.encode2Str(cardNum));
			param.put("idCardNo", SecurityUtils.encode2Str(certificateCard));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectService.instance().connectService(this, param,
				this, BindCardVerifyCardnoResponse.class, "Bus602401", "simple");
	}
	@Override
	public void netBack(Object ob) {
		// Dismissing first closes the dialog whatever the outcome. A null result shows the generic
		// error, and a result of another type is ignored.
		if (dailog != null)
			dailog.dismissDialog();
		if (ob != null) {
			if (ob instanceof BindCardVerifyCardnoResponse) {
				BindCardVerifyCardnoResponse bindCardVerifyCardnoResponse = (BindCardVerifyCardnoResponse) ob;
				if ("000000".equals(bindCardVerifyCardnoResponse.getRetcode())) {
					Intent intent = new Intent(this, BindCardGetCodeActivity.class);
					// The bean carries the user's inputs and the server's CRM fields on to the
					// next screens. BindCardGetCodeActivity reads tel from it to decide whether a
					// code can be requested.
					BindCardInfoBean cardInfoBean = new BindCardInfoBean();
					cardInfoBean.setCardNum(cardNum);
					cardInfoBean.setCertificateCard(certificateCard);
					cardInfoBean.setTel(bindCardVerifyCardnoResponse.getTel());
					cardInfoBean.setCrmUserId(bindCardVerifyCardnoResponse.getCrmUserId());
					cardInfoBean.setCrmUserName(bindCardVerifyCardnoResponse.getCrmUserName());
					cardInfoBean.setLevel(bindCardVerifyCardnoResponse.getLevel());
					intent.putExtra("cardInfoBean", cardInfoBean);
					startActivity(intent);
				} else {
					ToastUtil.makeText(BindCardVerifyCardNumActivity.this , bindCardVerifyCardnoResponse.getRetinfo(), false);
				}
			}
		} else {
			ToastUtil.showError(BindCardVerifyCardNumActivity.this);
		}
	}
}
