/*
 * Walks a logged-in user through order detail screens. For delivered order 2003, the detail's
 * button starts the review screen, a four-star review is published for its one item, and the test
 * checks that the server stored it and the product page shows it. For shipped order 2002, the test
 * opens the tracking screen and checks the waybill and the four entries. The review screen's
 * result is handed back to the order screen through its shadow.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListDetailActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.ShoppingRoadActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.WriteEvaluationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Reviewing a delivered order (2003, 运动鞋 s104), tracking a shipped one (2002). */
public class OrderAfterSaleTest extends StoreTestCase {

	/**
	 * Builds the intent for the detail screen of one order, with type "0" sent as a string; the
	 * tests open it through open, so it arrives parcelled.
	 */
	static Intent order(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), MyOrderListDetailActivity.class)
				.putExtra("my_order_list_orderid", id).putExtra("my_order_list_type", "0");
	}

	@Test
	public void reviewADeliveredOrderThenItShowsOnTheProduct() throws Exception {
		login();
		MyOrderListDetailActivity o = open(order("2003"));
		o.findViewById(R.id.my_order_list_shopping_sure_bt).performClick();
		Intent toReview = nextStarted(o);
		WriteEvaluationActivity w = open(toReview);
		ListView lv = w.findViewById(R.id.write_evaluation_listview);
		// getView with a null convertView inflates a fresh row from the adapter's data, not the
		// row on screen; the rating and text are set on that row and its publish button pressed.
		View row = lv.getAdapter().getView(0, null, lv);
		((RatingBar) row.findViewById(R.id.write_evaluation_item_rating)).setRating(4);
		((EditText) row.findViewById(R.id.write_evaluation_item_content)).setText("鞋底很软，合脚");
		row.findViewById(R.id.write_evaluation_item_publish).performClick();
		waitForNetwork();
		// A freshly built row 0 has its lower input part gone after publishing, so the adapter's
		// data for the row now records it as reviewed.
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.write_evaluation_item_downlayout).getVisibility());
		// db.one matches a row on field pairs; star is stored as the string "4", not a number.
		Map<String, Object> review = server.db.one("storeReviews", "orderId", "2003", "skuId", "s104");
		assertEquals("4", review.get("star"));

		w.findViewById(R.id.write_evaluation_back).performClick();
		// The back button sets the review screen's result, which is fed to the order screen with
		// its intent copied through sent, as a returning result would be.
		shadowOf(o).receiveResult(toReview, shadowOf(w).getResultCode(), sent(shadowOf(w).getResultIntent()));
		ProductDetailsNewActivity d = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsNewActivity.class)
				.putExtra("skuid", "s104"));
		List<String> shown = texts(d.getWindow().getDecorView());
		// The review count of 1 and the typed text show that the product page reads s104's reviews
		// from the same server data.
		assertTrue(shown.contains("用户评价（1）") && shown.contains("鞋底很软，合脚"));
	}

	@Test
	public void trackTheShipmentNewestFirst() throws Exception {
		login();
		MyOrderListDetailActivity o = open(order("2002"));
		o.findViewById(R.id.my_order_list_shopping_look_road_bt).performClick();
		ShoppingRoadActivity road = open(nextStarted(o));
		List<String> shown = texts(road.getWindow().getDecorView());
		assertTrue(shown.contains("SF1234567890"));
		assertTrue(shown.contains("已签收，签收人：本人  已签收"));
		ListView lv = road.findViewById(R.id.shopping_road_lv);
		// There are four tracking entries, and the pickup entry sits last at index 3, so the list
		// runs newest first.
		assertEquals(4, lv.getCount());
		assertTrue(texts(lv.getAdapter().getView(3, null, lv)).contains("【杭州】顺丰已收件  已揽件"));
	}
}
