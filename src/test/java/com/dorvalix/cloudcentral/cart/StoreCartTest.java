package com.dorvalix.cloudcentral.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.ConfirmOrderStoreActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Store cart jobs J12 (manage the cart) and J13 (check out, pay number, pay screen). */
public class StoreCartTest extends CartTestCase {

	private ShoppingCartActivity openCart() throws Exception {
		Intent i = intent(ShoppingCartActivity.class);
		i.putExtra("shopping_cart_type", 0);
		return open(ShoppingCartActivity.class, i);
	}

	private static String num(Map<String, Object> row) {
		return String.valueOf(row.get("num"));
	}

	@Test
	public void manageStoreCart() throws Exception {
		loginAs10001();
		cart("0", "s101", "1");
		cart("0", "s201", "2");
		cart("0", "s301", "1");
		ShoppingCartActivity a = openCart();
		// 199 + 2 × 45.50 + 329, all three SKUs checked
		assertEquals("¥619.00", text(a, R.id.store_bottom_total_price));
		assertEquals("去结算(3)", text(a, R.id.store_bottom_total_to_pay));

		// + on the cup: 3 cups, the cart reloads with the server's sum
		List<View> plus = all(root(a), R.id.shopping_cart_minus_add_iv);
		plus.get(1).performClick();
		waitForNetwork();
		assertEquals("3", num(server.db.one("carts", "skuId", "s201")));
		assertEquals("¥664.50", text(a, R.id.store_bottom_total_price));
		assertEquals("去结算(3)", text(a, R.id.store_bottom_total_to_pay));

		// uncheck the shoes: the totals follow the checked items
		CheckBox shoes = (CheckBox) all(root(a), R.id.cart_store_item_cb).get(2);
		shoes.performClick();
		assertEquals("¥335.50", text(a, R.id.store_bottom_total_price));
		assertEquals("去结算(2)", text(a, R.id.store_bottom_total_to_pay));

		// delete the checked two: only the shoes are left
		a.findViewById(R.id.shopping_cart_title_call_layout).performClick();
		confirmDialog();
		Thread.sleep(600);
		waitForNetwork();
		assertEquals(1, server.db.where("carts", "userId", "10001").size());
		assertNotNull(server.db.one("carts", "skuId", "s301"));
		assertTrue(texts(root(a)).contains("运动跑鞋"));
	}

	@Test
	public void checkoutWithCouponCardAndBeansGivesPayNumber() throws Exception {
		loginAs10001();
		addressAndPoints("1000");
		cart("0", "s101", "1");
		cart("0", "s201", "1");
		ShoppingCartActivity a = openCart();
		a.findViewById(R.id.store_bottom_total_to_pay).performClick();
		Intent toConfirm = next(a);
		assertEquals("s101;s201", toConfirm.getStringExtra("store_skuIds"));
		ConfirmOrderStoreActivity c = open(ConfirmOrderStoreActivity.class, toConfirm);
		assertEquals("¥244.50", text(c, R.id.confirm_store_product_money));
		assertEquals("¥0.00", text(c, R.id.confirm_store_product_road_money));
		assertTrue(texts(root(c)).contains("李明"));

		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		waitForNetwork();
		Intent toPay = next(c);
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		String payNo = toPay.getStringExtra("pay_method_payno");
		Map<String, Object> order = server.db.one("orders", "payNo", payNo);
		assertEquals("0", order.get("status"));
		assertEquals("244.50", order.get("total"));
		assertTrue(server.db.where("carts", "userId", "10001").isEmpty());

		// the pay server answers unpaid until the order is marked paid
		PayActivity pay = open(PayActivity.class, toPay);
		assertTrue(text(pay, R.id.pay_activity_state).contains("未支付"));
		server.paidOrders.add(payNo);
		pay.findViewById(R.id.pay_activity_pay).performClick();
		waitForNetwork();
		assertEquals("支付状态：已支付", text(pay, R.id.pay_activity_state));
		assertEquals("1", order.get("status"));
	}

	@Test
	public void checkoutWithoutAddressIsRefused() throws Exception {
		loginAs10001();
		cart("0", "s101", "1");
		Intent i = intent(ConfirmOrderStoreActivity.class);
		i.putExtra("store_skuIds", "s101");
		ConfirmOrderStoreActivity c = open(ConfirmOrderStoreActivity.class, i);
		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		waitForNetwork();
		assertNull(next(c));
		assertTrue(server.db.t("orders").isEmpty());
	}
}
