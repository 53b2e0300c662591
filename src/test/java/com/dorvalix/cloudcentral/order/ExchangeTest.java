/*
 * Drives the return and exchange screens under Robolectric against the test server, checking both
 * what the screens show and what lands in the server's returns table. Each test logs in, opens the
 * list screen through returns(), then follows the intents each click starts by handing them to
 * open(), so screens are built in the order a user would reach them. The tests rely on rows the
 * server starts with: order 2003 with a product that can be applied for, request r501 awaiting the
 * customer's shipment, and request r502 awaiting review.
 */
package com.dorvalix.cloudcentral.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.ApplyExchangedFragment;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.ExchangedDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.ExchangedShoppingActivity;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.ExchangedShoppingOrderActivity;
import com.dorvalix.cloudcentral.ui.personcenter.exchanged.WriteRoadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Apply to return or exchange goods, follow the requests. */
public class ExchangeTest extends OrderTestCase {

	/**
	 * Builds the list screen through its full lifecycle with an explicit intent, then waits so the
	 * first list request has answered before any row is looked up.
	 */
	private ActivityController<ExchangedShoppingActivity> returns() throws Exception {
		ActivityController<ExchangedShoppingActivity> c = Robolectric.buildActivity(ExchangedShoppingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExchangedShoppingActivity.class)).setup();
		waitForNetwork();
		return c;
	}

	/** The row view of the list whose texts contain the given text. */
	private static View rowWith(ListView lv, String text) {
		// Asks the adapter for a fresh view per position rather than reading on-screen children,
		// so rows never laid out are still found; returns null when no row matches, which makes a
		// caller's chained findViewById fail with a NullPointerException.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void applyForAnExchangeThenSeeItInTheRecords() throws Exception {
		login("13800000001");
		ActivityController<ExchangedShoppingActivity> c = returns();
		ExchangedShoppingActivity a = c.get();
		// tapping the tab already shown keeps its list on screen
		a.findViewById(R.id.shopping_cart_change_store_bt).performClick();
		// Runs pending main-looper work so the fragment transaction started by the tap has been
		// applied before the hidden state is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(a.getSupportFragmentManager().findFragmentByTag(ApplyExchangedFragment.class.getName())
				.isHidden());
		ListView apply = a.findViewById(R.id.apply_exchanged_lv);
		// Order 2003 is picked by its label text rather than by position, so row order in the
		// apply list does not matter.
		View row = rowWith(apply, "订单编号: 2003");
		row.findViewById(R.id.apply_exchanged_add_item_apply_bt).performClick();
		// The apply button must start the form screen with the order id in apply_orderId; open()
		// then builds that screen from that very intent.
		Intent form = nextStarted(a);
		assertEquals("2003", form.getStringExtra("apply_orderId"));

		ExchangedShoppingOrderActivity f = open(form);
		f.findViewById(R.id.shopping_cart_change_outlet_bt).performClick(); // 申请换货
		ListView prods = f.findViewById(R.id.exchanged_shopping_order_my_listview);
		// Ticks the first product; a fresh view from the adapter carries the same click wiring as
		// the on-screen row.
		prods.getAdapter().getView(0, null, prods).findViewById(R.id.exchanged_order_item_cb).performClick();
		((EditText) f.findViewById(R.id.exchanged_shopping_order_reason_et)).setText("鞋码偏小");
		((EditText) f.findViewById(R.id.exchanged_shopping_order_name_et)).setText("李明");
		((EditText) f.findViewById(R.id.exchanged_shopping_order_nber_et)).setText("13800000001");
		f.findViewById(R.id.exchanged_shopping_order_sumbit_bt).performClick();
		waitForNetwork();
		// Submission is checked on the server: the new request for order 2003 is stored with type
		// 1 and status 0, the values this exchange flow produces.
		Map<String, Object> req = server.db.one("returns", "orderId", "2003");
		assertEquals("1", req.get("type"));
		assertEquals("0", req.get("status"));
		assertEquals("申请已提交，请等待审核", toast());
		// After success the form starts the list screen again, tagged to open its records tab.
		Intent back = nextStarted(f);
		assertEquals("record", back.getStringExtra("get_to_record"));

		// Delivers that intent to the list screen already running as a new intent, so the records
		// tab loads in the existing activity instead of in a second one.
		c.newIntent(back);
		waitForNetwork();
		List<String> shown = texts(a.findViewById(R.id.record_exchanged_lv));
		System.out.println("records: " + shown);
		assertTrue(shown.contains("2003") && shown.contains("运动鞋") && shown.contains("待审核"));
	}

	@Test
	public void recordDetailSendBackShipmentThenCancelAnother() throws Exception {
		login("13800000001");
		ExchangedShoppingActivity a = returns().get();
		a.findViewById(R.id.shopping_cart_change_outlet_bt).performClick();
		waitForNetwork();
		ListView lv = a.findViewById(R.id.record_exchanged_lv);
		// The request in the customer-shipment state is found by its status text; clicking its
		// whole-row area opens the detail for r501.
		rowWith(lv, "待客户发货").findViewById(R.id.record_exchanged_item_product_whole).performClick();
		Intent i = nextStarted(a);
		assertEquals("r501", i.getStringExtra("exchanged_id"));
		ExchangedDetailActivity d = open(i);
		assertTrue(texts(d.getWindow().getDecorView()).contains("尺码不合适"));
		// From that state the detail's submit button leads to the shipment form rather than
		// straight to a server call.
		d.findViewById(R.id.exchanged_shopping_detail_sumbit_bt).performClick();
		Intent road = nextStarted(d);
		WriteRoadActivity w = open(road);
		((EditText) w.findViewById(R.id.exchanged_detail_dialog_name)).setText("顺丰");
		((EditText) w.findViewById(R.id.exchanged_detail_dialog_phone)).setText("SF1234567");
		w.findViewById(R.id.exchanged_shopping_detail_sumbit_bt).performClick();
		waitForNetwork();
		// A successful shipment entry finishes the form with result code 1004.
		assertTrue(w.isFinishing());
		assertEquals(1004, shadowOf(w).getResultCode());
		// Results are not routed between separately built activities, so the result is handed to
		// the detail by hand; the detail reloads on it, and the wait lets that reload answer
		// before the shown status is read.
		shadowOf(d).receiveResult(road, 1004, null);
		waitForNetwork();
		// Carrier and tracking number are stored in rateNum, joined by one space.
		assertEquals("顺丰 SF1234567", server.db.one("returns", "id", "r501").get("rateNum"));
		List<String> shown = texts(d.getWindow().getDecorView());
		assertTrue(shown.contains("顺丰 SF1234567") && shown.contains("待仓管收货"));

		// a request still waiting for review can be cancelled
		d = open(new Intent(RuntimeEnvironment.getApplication(), ExchangedDetailActivity.class)
				.putExtra("exchanged_id", "r502"));
		// The title-bar help area acts as the cancel control on this screen; the positive button
		// of the dialog it raises sends the cancel, which removes the request row entirely.
		d.findViewById(R.id.title_integral_help_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNetwork();
		assertNull(server.db.one("returns", "id", "r502"));
		assertEquals("取消退换货成功", toast());
		assertEquals("record", nextStarted(d).getStringExtra("get_to_record"));
	}

	@Test
	public void submitWithoutAReasonSendsNothing() throws Exception {
		login("13800000001");
		ExchangedShoppingActivity a = returns().get();
		rowWith((ListView) a.findViewById(R.id.apply_exchanged_lv), "订单编号: 2003")
				.findViewById(R.id.apply_exchanged_add_item_apply_bt).performClick();
		ExchangedShoppingOrderActivity f = open(nextStarted(a));
		ListView prods = f.findViewById(R.id.exchanged_shopping_order_my_listview);
		// Only the reason is left empty; a product is still ticked so the reason check is the one
		// that stops the submission.
		prods.getAdapter().getView(0, null, prods).findViewById(R.id.exchanged_order_item_cb).performClick();
		f.findViewById(R.id.exchanged_shopping_order_sumbit_bt).performClick();
		waitForNetwork();
		assertEquals("请输入退货原因", toast());
		// The returns table still holds just its two starting rows, so nothing was sent.
		assertEquals(2, server.db.t("returns").size());
	}

	@Test
	public void shipmentInfoRefusedWhileTheRequestAwaitsReview() throws Exception {
		login("13800000001");
		// Opens the shipment form directly for r502, which still awaits review, skipping the
		// detail screen.
		WriteRoadActivity w = open(new Intent(RuntimeEnvironment.getApplication(), WriteRoadActivity.class)
				.putExtra("exchanged_id", "r502"));
		((EditText) w.findViewById(R.id.exchanged_detail_dialog_name)).setText("顺丰");
		((EditText) w.findViewById(R.id.exchanged_detail_dialog_phone)).setText("SF1");
		w.findViewById(R.id.exchanged_shopping_detail_sumbit_bt).performClick();
		waitForNetwork();
		// A refused entry keeps the form open and shows the server's message.
		assertFalse(w.isFinishing());
		assertEquals("当前状态不能提交物流信息", toast());
	}
}
