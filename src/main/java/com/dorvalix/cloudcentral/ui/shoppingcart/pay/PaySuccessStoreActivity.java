/*
 * Confirms a finished order and offers two ways on. onCreate picks the tip text from the
 * SUCESS_CODE extra and sets a preference flag so the bean store lists refresh. The order button
 * opens the order list; the continue button stores another preference flag and brings the home
 * screen forward. Both buttons close this screen after starting the next one.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListActivity;

/**
 * 下单成功页面。extra "SUCESS_CODE" 为 "SUCESS_CODE" 时显示兑换成功，其余显示下单成功。
 * “查看订单”打开我的订单，“继续逛逛”回到首页的云豆标签。
 */
public class PaySuccessStoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success_store_activity);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("下单成功");
		TextView tip = (TextView) findViewById(R.id.pay_success_store_tip);
		String code = getIntent().getStringExtra("SUCESS_CODE");
		// The literal comparison means a missing extra gives the order-placed text.
		if ("SUCESS_CODE".equals(code)) {
			tip.setText("恭喜您，兑换成功！");
		} else {
			tip.setText("恭喜您，下单成功！");
		}
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		findViewById(R.id.pay_success_store_order).setOnClickListener(this);
		findViewById(R.id.pay_success_store_go_on).setOnClickListener(this);
		// 云豆商城的列表回来时刷新
		new SharePref(this).saveReflashScore(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.pay_success_store_order:
			Intent order = new Intent(this, MyOrderListActivity.class);
			order.putExtra("text_num_get", 0);
			startActivity(order);
			finish();
			break;
		case R.id.pay_success_store_go_on:
			// The preference flag, not the intent, carries the request for the bean tab; the home
			// intent has no extras.
			new SharePref(this).saveGetYunShopping(true);
			Intent home = new Intent(this, HomeFragmentActivity.class);
			// With CLEAR_TOP and SINGLE_TOP an existing home instance in the task comes forward
			// with the screens above it closed, instead of a second copy being created.
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(home);
			finish();
			break;
		default:
			break;
		}
	}
}
