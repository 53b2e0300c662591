/*
 * Shows an order's payment screen and keeps its paid state in step with the server. onCreate reads
 * the amounts and identifiers from the launching intent and fills the labels, then sends a status
 * query; the pay button sends the same request with the pay action. Every reply arrives in
 * netBack, which may replace the shown amount and then calls showState. showState alone sets the
 * paid flag and swaps the pay and done buttons. done then uses that flag, the order type and the
 * finish flag to choose where to go next.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponGotActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面。
 * <p>
 * 读取的 extra：
 * "pay_method_total" 商品金额(String)，"pay_method_road" 运费(String)，"pay_method_total_money" 应付金额(String)，
 * "pay_method_type"(int) 0 按支付号支付、1 按订单号支付，"pay_method_payno" 支付号，"pay_method_orderid" 订单号
 * (门店订单把支付号放在这个 key 里)，"pay_method_ordertype"(int) 0 表示秒杀券订单，"finish_flag"(int) 1 表示从订单详情进入，
 * 支付完成后直接回到订单详情。
 * <p>
 * 打开时(action "0" 查询)和点“确认支付”时(action "1" 支付)都发 Bus500302(PAY_METHOD，simple)：
 * 参数 userId、payNo、type(0/1)、action、orderType(有时)；应答 {@link PayStateResponse}：status "1" 已支付，其余为未支付，
 * payTotal 为服务器算出的应付金额(有值时替换页面上的金额)。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	/** 支付号/订单号支付的状态应答 */
	public static class PayStateResponse extends BaseResponse {

		private static final long serialVersionUID = 1L;
		/** "1" 已支付，"0" 未支付 */
		private String status;
		/** 服务器计算的应付金额 */
		private String payTotal;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPayTotal() {
			return payTotal;
		}

		public void setPayTotal(String payTotal) {
			this.payTotal = payTotal;
		}
	}

	private TextView tvNumberLabel;
	private TextView tvNumber;
	private LinearLayout llTotal;
	private TextView tvTotal;
	private LinearLayout llRoad;
	private TextView tvRoad;
	private TextView tvTotalMoney;
	private TextView tvState;
	private Button btPay;
	private Button btDone;
	private NetLoadingDailog dailog;

	private String total;
	private String road;
	private String totalMoney;
	/**
	 * 0 or 1 as read from the intent, default 0; it decides which identifier becomes payNo, the
	 * number label, and the type sent to the server.
	 */
	private int payType;
	private String payNo;
	/**
	 * Defaults to -1 when the extra is absent, which keeps orderType out of the request; 0 makes
	 * done open the coupon screen.
	 */
	private int orderType;
	private int finishFlag;
	/**
	 * Written only by showState, so it always matches what the state label currently shows.
	 */
	private boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		initView();
		initData();
		// Runs after initData because the query needs payNo and the loading dialog that initView
		// creates.
		queryPay("0");
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("支付订单");
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		tvNumberLabel = (TextView) findViewById(R.id.pay_activity_number_label);
		tvNumber = (TextView) findViewById(R.id.pay_activity_number);
		llTotal = (LinearLayout) findViewById(R.id.pay_activity_total_layout);
		tvTotal = (TextView) findViewById(R.id.pay_activity_total);
		llRoad = (LinearLayout) findViewById(R.id.pay_activity_road_layout);
		tvRoad = (TextView) findViewById(R.id.pay_activity_road);
		tvTotalMoney = (TextView) findViewById(R.id.pay_activity_total_money);
		tvState = (TextView) findViewById(R.id.pay_activity_state);
		btPay = (Button) findViewById(R.id.pay_activity_pay);
		btDone = (Button) findViewById(R.id.pay_activity_done);
		btPay.setOnClickListener(this);
		btDone.setOnClickListener(this);
		dailog = new NetLoadingDailog(this);
	}

	private void initData() {
		Intent intent = getIntent();
		total = intent.getStringExtra("pay_method_total");
		road = intent.getStringExtra("pay_method_road");
		totalMoney = intent.getStringExtra("pay_method_total_money");
		payType = intent.getIntExtra("pay_method_type", 0);
		orderType = intent.getIntExtra("pay_method_ordertype", -1);
		finishFlag = intent.getIntExtra("finish_flag", 0);
		String payNoExtra = intent.getStringExtra("pay_method_payno");
		String orderId = intent.getStringExtra("pay_method_orderid");
		// 按订单号支付时用订单号；否则优先用支付号，门店订单的支付号放在 pay_method_orderid 里
		if (payType == 1) {
			payNo = orderId;
		} else if (GeneralUtils.isNotNullOrZeroLenght(payNoExtra)) {
			payNo = payNoExtra;
		} else {
			// Example: type 0 with an empty payno extra and orderid "A1" sends "A1"; when both
			// extras are present, the payno extra wins.
			payNo = orderId;
		}

		tvNumberLabel.setText(payType == 1 ? "订单编号：" : "支付单号：");
		tvNumber.setText(GeneralUtils.dealNull(payNo));
		// A missing goods amount or freight hides its whole row instead of showing an empty price.
		if (GeneralUtils.isNotNullOrZeroLenght(total)) {
			llTotal.setVisibility(View.VISIBLE);
			tvTotal.setText("¥" + total);
		} else {
			llTotal.setVisibility(View.GONE);
		}
		if (GeneralUtils.isNotNullOrZeroLenght(road)) {
			llRoad.setVisibility(View.VISIBLE);
			tvRoad.setText("¥" + road);
		} else {
			llRoad.setVisibility(View.GONE);
		}
		// A server payTotal can later overwrite this intent value in netBack.
		tvTotalMoney.setText("¥" + GeneralUtils.dealNull(totalMoney));
		// Starts as unpaid until the server says otherwise, so the pay button is visible.
		showState(false, "");
	}

	/**
	 * 向服务器查询(action "0"，打开页面时)或提交支付(action "1"，点“确认支付”时)，应答都带回该单的支付状态
	 */
	private void queryPay(String action) {
		// Without an identifier no request is sent and no dialog is shown, and nothing in this
		// class enables the pay button again.
		if (GeneralUtils.isNullOrZeroLenght(payNo)) {
			showState(false, "缺少支付单号，无法支付");
			btPay.setEnabled(false);
			return;
		}
		// The dialog shown here is dismissed at the top of netBack.
		dailog.loading();
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
			param.put("payNo", SecurityUtils.encode2Str(payNo));
			param.put("type", SecurityUtils.encode2Str(String.valueOf(payType)));
			param.put("action", SecurityUtils.encode2Str(action));
			// Only a non-negative order type from the intent is sent.
			if (orderType >= 0) {
				param.put("orderType", SecurityUtils.encode2Str(String.valueOf(orderType)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent for both actions; the reply is parsed as a PayStateResponse and handled in netBack.
		ConnectService.instance().connectServiceReturnResponse(this, param, this,
				PayStateResponse.class, "Bus500302", "simple");
	}

	/**
	 * Paid hides pay and shows done; unpaid shows pay, hides done, and appends info in full-width
	 * brackets only when it is non-empty.
	 */
	private void showState(boolean isPaid, String info) {
		paid = isPaid;
		if (isPaid) {
			tvState.setText("支付状态：已支付");
			tvState.setTextColor(0xFF2E9E3F);
			btPay.setVisibility(View.GONE);
			btDone.setVisibility(View.VISIBLE);
		} else {
			String text = "支付状态：未支付";
			if (GeneralUtils.isNotNullOrZeroLenght(info)) {
				text = text + "（" + info + "）";
			}
			tvState.setText(text);
			tvState.setTextColor(0xFFE02E24);
			btPay.setVisibility(View.VISIBLE);
			btDone.setVisibility(View.GONE);
		}
	}

	@Override
	public void netBack(Object ob) {
		if (dailog != null) {
			dailog.dismissDialog();
		}
		// A null reply counts as a failed request: the screen stays unpaid with a retry message
		// and the pay button visible.
		if (ob == null) {
			showState(false, "请求失败，请稍后再试");
		} else if (ob instanceof PayStateResponse) {
			PayStateResponse response = (PayStateResponse) ob;
			// With an empty retcode only a generic error toast appears; the state label and amount
			// keep their previous values.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					// Applied before the status check, so the server amount is shown whether or
					// not the order is paid.
					if (GeneralUtils.isNotNullOrZeroLenght(response.getPayTotal())) {
						tvTotalMoney.setText("¥" + response.getPayTotal());
					}
					if ("1".equals(response.getStatus())) {
						showState(true, "");
						// 订单状态已变，订单列表和商城购物车回来时刷新
						new SharePref(this).saveReflashStore(true);
					} else {
						// A success code with any status other than "1" stays unpaid, shows the
						// server's message and leaves the pay button for another try.
						showState(false, response.getRetinfo());
					}
				} else {
					// On an error code the message appears both in the state label and as a toast.
					showState(false, response.getRetinfo());
					ToastUtil.makeText(this, response.getRetinfo(), false);
				}
			} else {
				ToastUtil.showError(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.pay_activity_pay:
			queryPay("1");
			break;
		case R.id.pay_activity_done:
			done();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付完成后：从订单详情来的直接返回；秒杀券订单去“我的优惠券”；其余去“我的订单”
	 */
	private void done() {
		// Without a confirmed payment, or when opened from order detail (finishFlag 1), the screen
		// only closes.
		if (paid && finishFlag != 1) {
			Intent intent;
			// Any value other than 0, including the -1 default, opens the order list with
			// text_num_get 0.
			if (orderType == 0) {
				intent = new Intent(this, CouponGotActivity.class);
			} else {
				intent = new Intent(this, MyOrderListActivity.class);
				intent.putExtra("text_num_get", 0);
			}
			startActivity(intent);
		}
		finish();
	}
}
