/*
 * Checks the order list, order detail and flash-sale detail screens against the test server's
 * orders table. Tests open screens with explicit intents through open(), act by clicking, confirm
 * dialogs through confirmDialog(), and then read the server rows to see the status each action
 * wrote; several tests change a server row first to steer the screen into a case. rows() and
 * count() look only at positions that have data, so header and footer views do not skew results.
 */
package com.dorvalix.cloudcentral.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.SecondKillOrderListDetailActivity;
import com.dorvalix.cloudcentral.ui.store.WriteEvaluationActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondKillDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My orders, an order's detail, a flash-sale order. */
public class MyOrderTest extends OrderTestCase {

	/**
	 * The tab is passed as an int in text_num_get; the tests use 0 for all orders, 1 for unpaid
	 * and 3 for orders to review.
	 */
	private MyOrderListActivity orders(int tab) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)
				.putExtra("text_num_get", tab));
	}

	/** Texts of every order row now in the list. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Positions with no item, such as header or footer views added without data, are
			// skipped.
			if (lv.getAdapter().getItem(i) != null) {
				out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
			}
		}
		return out;
	}

	private static int count(ListView lv) {
		int n = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			n += lv.getAdapter().getItem(i) != null ? 1 : 0;
		}
		return n;
	}

	private void confirmDialog() throws Exception {
		// Clicks the positive button of the most recent dialog and waits for the request it sends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNetwork();
	}

	@Test
	public void myOrdersPageThenCancelUnpaid() throws Exception {
		login("13800000001");
		MyOrderListActivity a = orders(0);
		ListView lv = a.findViewById(R.id.my_order_list_lv);
		List<String> shown = rows(lv);
		System.out.println("orders: " + shown);
		assertTrue(shown.contains("2005") && shown.contains("2001") && shown.contains("¥368.00"));
		// Order 2107 lies beyond the first page, so it must be absent until more is loaded.
		assertFalse(shown.contains("2107"));
		// scrolling stops on the footer: the next page is appended
		a.onScroll(lv, 0, lv.getCount(), lv.getCount());
		// onScroll with the last position visible marks the list as at its end, and the idle state
		// then asks for the next page; both calls are needed, in this order.
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForNetwork();
		assertTrue(rows(lv).contains("2107"));

		// the unpaid tab, cancel its store order
		a = orders(1);
		lv = a.findViewById(R.id.my_order_list_lv);
		assertEquals(2, count(lv));
		View row = null;
		// Only the two data rows after the headers are looked at; the row for 2001 is kept for the
		// clicks below.
		for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + 2; i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains("2001")) {
				row = v;
			}
		}
		// pay: the payment screen gets the order's pay number and amounts
		row.findViewById(R.id.my_order_mallorders_pay_bt).performClick();
		// Paying only starts the payment screen with values taken from the order row, so no server
		// call is waited for.
		Intent pay = nextStarted(a);
		assertEquals("P9001", pay.getStringExtra("pay_method_payno"));
		assertEquals("368.00", pay.getStringExtra("pay_method_total_money"));
		// a refused cancel keeps the rows, so the next cancel still finds its order
		server.db.one("orders", "id", "2001").put("status", "2");
		row.findViewById(R.id.my_order_mallorders_cancel_bt).performClick();
		confirmDialog();
		// Back to unpaid, the same row's cancel now succeeds: the order is stored with status 7
		// and dropped from the list.
		server.db.one("orders", "id", "2001").put("status", "0");
		row.findViewById(R.id.my_order_mallorders_cancel_bt).performClick();
		confirmDialog();
		assertEquals("7", server.db.one("orders", "id", "2001").get("status"));
		assertFalse(rows(lv).contains("2001"));
		assertTrue(rows(lv).contains("2005"));
	}

	@Test
	public void detailConfirmReceiptThenCancelOther() throws Exception {
		login("13800000001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderListDetailActivity.class)
				.putExtra("my_order_list_orderid", "2002").putExtra("my_order_list_type", "0");
		MyOrderListDetailActivity d = open(i);
		List<String> shown = texts(d.getWindow().getDecorView());
		System.out.println("detail: " + shown);
		assertTrue(shown.contains("蓝牙耳机") && shown.contains("已配送"));
		// Confirming receipt of the delivered order stores status 5 and sends the user back to the
		// order list.
		d.findViewById(R.id.my_order_list_shopping_sure_bt).performClick();
		waitForNetwork();
		assertEquals("5", server.db.one("orders", "id", "2002").get("status"));
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(d).getComponent().getClassName());

		// a points order waiting for review: cancel after the confirm dialog
		d = open(new Intent(RuntimeEnvironment.getApplication(), MyOrderListDetailActivity.class)
				.putExtra("my_order_list_orderid", "2004").putExtra("my_order_list_type", "2"));
		// Cancelling the points order goes through the confirm dialog, stores status 7 and closes
		// the detail.
		d.findViewById(R.id.my_order_list_score_cancel_bt).performClick();
		confirmDialog();
		assertEquals("7", server.db.one("orders", "id", "2004").get("status"));
		assertTrue(d.isFinishing());

		// a finished order: review it, track it
		d = open(new Intent(RuntimeEnvironment.getApplication(), MyOrderListDetailActivity.class)
				.putExtra("my_order_list_orderid", "2003").putExtra("my_order_list_type", "0"));
		// For a finished order the same button reads as the review action and starts the review
		// screen for that order.
		android.widget.Button review = d.findViewById(R.id.my_order_list_shopping_sure_bt);
		assertEquals("评价订单", review.getText().toString());
		review.performClick();
		Intent next = nextStarted(d);
		assertEquals(WriteEvaluationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2003", next.getStringExtra("my_orderId"));
		d.findViewById(R.id.my_order_list_shopping_look_road_bt).performClick();
		assertEquals("2003", nextStarted(d).getStringExtra("shopping_road_orderId"));
	}

	@Test
	public void flashSaleOrderCountsDownAndOpensTheSale() throws Exception {
		login("13800000001");
		Map<String, Object> o = server.db.one("orders", "id", "2005");
		// Backdates the order's creation by five minutes in the server's date format; the timer
		// regex then accepts 10:xx or 09:xx with an optional leading hours field, allowing for
		// seconds passing between setup and check.
		o.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new java.util.Date(System.currentTimeMillis() - 5 * 60 * 1000)));
		SecondKillOrderListDetailActivity d = open(new Intent(RuntimeEnvironment.getApplication(),
				SecondKillOrderListDetailActivity.class).putExtra("my_order_list_orderid", "2005")
				.putExtra("my_order_list_type", "3"));
		List<String> shown = texts(d.getWindow().getDecorView());
		System.out.println("detail: " + shown);
		assertTrue(shown.contains("双人电影套票") && shown.contains("待付款") && shown.contains("随时退"));
		assertTrue(((android.widget.TextView) d.findViewById(R.id.secondkillorderdetail_timer)).getText().toString()
				.matches("(00:)?(09|10):\\d\\d"));
		// The product area opens the sale itself, whose id k301 comes from the order.
		d.findViewById(R.id.secondkillorderdetail_layout).performClick();
		Intent next = nextStarted(d);
		assertEquals(SecondKillDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("k301", next.getStringExtra("id"));
		SecondKillDetailActivity sale = open(next);
		assertTrue(texts(sale.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("双人电影套票", "¥49.90")));
	}

	@Test
	public void toReviewTabListsOnlyFinishedOrdersNotYetReviewed() throws Exception {
		login("13800000001");
		// Tab 3 lists only order 2003.
		ListView lv = orders(3).findViewById(R.id.my_order_list_lv);
		assertEquals(1, count(lv));
		assertTrue(rows(lv).contains("2003"));
	}

	@Test
	public void detailOfAnotherUsersOrderClosesTheScreen() throws Exception {
		login("13800000001");
		// Handing the order to another user makes the detail screen finish itself as soon as it
		// loads.
		server.db.one("orders", "id", "2002").put("userId", "10002");
		MyOrderListDetailActivity d = open(new Intent(RuntimeEnvironment.getApplication(),
				MyOrderListDetailActivity.class).putExtra("my_order_list_orderid", "2002")
				.putExtra("my_order_list_type", "0"));
		assertTrue(d.isFinishing());
	}
}
