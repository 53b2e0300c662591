/*
 * Drives the store cart and its checkout through Robolectric screens against the in-process mall
 * server, and checks both the amounts on screen and the rows the server's db holds afterwards.
 * Every test logs in as user 10001, and most put rows in the cart with cart(type, skuId, num)
 * before opening a screen, clicking its views and waiting for the network. Sub-screens opened for
 * a result (coupon, shopping card, address, spec picker) are opened from the intent the checkout
 * started. back then replays their result into the checkout and waits for the reload it sends. The
 * amounts worked below use s101 ¥199, s201 ¥45.50 and s301 ¥329.
 */
package com.dorvalix.cloudcentral.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.ConfirmOrderStoreActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.DiscountCouponActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ShippingAddressSelectActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.MyShoppingCartActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The store cart (manage the cart, change a spec) and its checkout (pay number, pay screen). */
public class StoreCartTest extends CartTestCase {

	/**
	 * Type 0 is the store cart, the same type the rows get through cart("0", ...).
	 */
	private ShoppingCartActivity openCart() throws Exception {
		Intent i = intent(ShoppingCartActivity.class);
		i.putExtra("shopping_cart_type", 0);
		return open(ShoppingCartActivity.class, i);
	}

	/**
	 * Robolectric's getNextStartedActivityForResult takes the start off the queue, so each call
	 * sees the following one. With nothing started it returns null and the .intent read throws a
	 * NullPointerException.
	 */
	private static Intent forResult(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Hands the finished sub-screen's result back to the checkout. */
	private void back(android.app.Activity to, android.app.Activity from) throws Exception {
		// The sub-screen must already have finished with its result set; if it is still open, its
		// confirm path did not run.
		assertTrue(from.isFinishing());
		// The sub-screen's own starting intent lets Robolectric match the result to the request
		// code it was started with. The wait lets the reload the checkout sends on a result finish
		// before anything is asserted.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		waitForNetwork();
	}

	/**
	 * String.valueOf lets a count stored as a number or as a string compare with "3". A row
	 * without num yields "null".
	 */
	private static String num(Map<String, Object> row) {
		return String.valueOf(row.get("num"));
	}

	/**
	 * Three rows total 619. Unchecking, a quantity change and a delete each move the bottom total
	 * and the 去结算 count. The count is of checked SKUs, not pieces: with 2 cups it still reads 3.
	 */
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

		// uncheck the shoes: the totals follow the checked items
		CheckBox shoes = (CheckBox) all(root(a), R.id.cart_store_item_cb).get(2);
		// Index 2 is taken to be the shoes, the third row added; 619 − 329 = 290.
		shoes.performClick();
		assertEquals("¥290.00", text(a, R.id.store_bottom_total_price));
		assertEquals("去结算(2)", text(a, R.id.store_bottom_total_to_pay));

		// + on the cup: 3 cups, the cart reloads and the shoes stay unchecked
		List<View> plus = all(root(a), R.id.shopping_cart_minus_add_iv);
		// The server row's num becomes 3 and the cart reloads: 199 + 3 × 45.50 = 335.50. If the
		// shoes came back checked after the reload, the total would read 664.50.
		plus.get(1).performClick();
		waitForNetwork();
		assertEquals("3", num(server.db.one("carts", "skuId", "s201")));
		assertEquals("¥335.50", text(a, R.id.store_bottom_total_price));
		assertEquals("去结算(2)", text(a, R.id.store_bottom_total_to_pay));

		// delete the checked two: only the shoes are left
		a.findViewById(R.id.shopping_cart_title_call_layout).performClick();
		// The title button asks for confirmation before deleting the checked rows. The 600 ms
		// advance of the main looper runs anything the screen posted with a delay before the
		// delete request is awaited.
		confirmDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitForNetwork();
		// Only s301 is left for 10001, so exactly the checked rows were removed.
		assertEquals(1, server.db.where("carts", "userId", "10001").size());
		assertNotNull(server.db.one("carts", "skuId", "s301"));
		assertTrue(texts(root(a)).contains("运动跑鞋"));
		assertFalse(texts(root(a)).contains("羊毛针织衫"));
		// a tap on the item opens its product page, which can add to the cart
		a.findViewById(R.id.cart_store_item_ll).performClick();
		// The product page is then opened from this same intent, so it has to load s301's name
		// from the skuid extra.
		Intent product = next(a);
		assertEquals("s301", product.getStringExtra("skuid"));
		assertTrue(product.getBooleanExtra("product_if_add_cart", false));
		assertTrue(texts(root(open(product))).contains("运动跑鞋"));
	}

	/**
	 * Swapping 红 for 白 replaces the cart row's sku (20001 → 20003) and keeps num 2 and the checked
	 * state; 2 × 109 = 218.
	 */
	@Test
	public void changeSpecInStoreCart() throws Exception {
		loginAs10001();
		cart("0", "20001", "2");
		ShoppingCartActivity a = openCart();
		// Edit mode shows the spec row and its colour label.
		a.findViewById(R.id.cart_store_item_edit_new_tv).performClick();
		assertEquals("颜色:红", text(a, R.id.cart_store_item_new_color_tv));
		// the spec row opens the picker; 白 instead of 红 is the sku 20003 at ¥109
		ProductDetailsDialog d = pickColour(a, 1);
		assertEquals("¥109.00", text(d, R.id.productdetails_dialog_price));
		d.findViewById(R.id.productdetails_dialog_sure).performClick();
		// The picker finishes on 确定, and its result makes the cart send the change and reload.
		back(a, d);
		// The user has a single store-type row, and it now carries the new sku.
		Map<String, Object> row = server.db.one("carts", "userId", "10001", "type", "0");
		assertEquals("20003", row.get("skuId"));
		assertEquals("2", num(row));
		assertEquals("颜色:白", text(a, R.id.cart_store_item_new_color_tv));
		assertTrue(((CheckBox) a.findViewById(R.id.cart_store_item_cb)).isChecked());
		assertEquals("¥218.00", text(a, R.id.store_bottom_total_price));
	}

	/**
	 * The two new skus copy 20001's row and have only a colour spec, no size. The cart holds 20020
	 * (白, no size), and the test expects a tap on 红 to resolve to 20019 at ¥89, so the pick
	 * ignores the size group the current sku has no value in.
	 */
	@Test
	public void specPickLeavesOutAGroupTheSkuHasNoValueIn() throws Exception {
		loginAs10001();
		// p1 is also sold in each colour without a size: 红 at ¥89, 白 at ¥95
		for (String[] sku : new String[][] { { "20019", "c1", "89.00" }, { "20020", "c2", "95.00" } }) {
			// A copy is needed: one returns the table's live map, so editing and inserting it
			// directly would change 20001 as well.
			Map<String, Object> row = new HashMap<String, Object>(server.db.one("storeSkus", "skuId", "20001"));
			row.put("skuId", sku[0]);
			row.put("specIds", List.of(sku[1]));
			row.put("price", sku[2]);
			server.db.insert("storeSkus", row);
		}
		cart("0", "20020", "1");
		ShoppingCartActivity a = openCart();
		a.findViewById(R.id.cart_store_item_edit_new_tv).performClick();
		assertEquals("¥89.00", text(pickColour(a, 0), R.id.productdetails_dialog_price));
	}

	/** Opens the spec picker from the cart's spec row and taps colour pos, as a finger does. */
	private ProductDetailsDialog pickColour(ShoppingCartActivity a, int pos) throws Exception {
		// The spec row starts the picker for a result; peek reads its intent without taking it off
		// the queue.
		a.findViewById(R.id.cart_store_item_new_color_ll).performClick();
		ProductDetailsDialog d = open(ProductDetailsDialog.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		ListView groups = d.findViewById(R.id.productdetails_dialog_list);
		// getView builds the first group's row outside any layout pass, and its grid holds the
		// colours a finger would tap.
		GridView colours = groups.getAdapter().getView(0, null, groups).findViewById(R.id.productdetail_group_gridview);
		// A null view is enough to fire the grid's item listener for pos. The wait lets the
		// request the pick sends return before the price is read.
		colours.performItemClick(null, pos, pos);
		waitForNetwork();
		return d;
	}

	/**
	 * 244.50 − 30 coupon − 50 card − 10 beans = 154.50, and that is the order total. The server
	 * also empties the cart, takes all 1000 beans and leaves 70 of the card's 120.
	 */
	@Test
	public void checkoutWithCouponCardAndBeansGivesPayNumber() throws Exception {
		loginAs10001();
		addressAndPoints("1000");
		cart("0", "s101", "1");
		cart("0", "s201", "1");
		ShoppingCartActivity a = openCart();
		// Only the checked SKUs go to the confirm screen, joined with ';' in row order.
		a.findViewById(R.id.store_bottom_total_to_pay).performClick();
		Intent toConfirm = next(a);
		assertEquals("s101;s201", toConfirm.getStringExtra("store_skuIds"));
		ConfirmOrderStoreActivity c = open(ConfirmOrderStoreActivity.class, toConfirm);
		assertEquals("¥244.50", text(c, R.id.confirm_store_product_money));
		assertEquals("¥0.00", text(c, R.id.confirm_store_product_road_money));
		assertTrue(texts(root(c)).contains("李明"));

		// coupon 满200减30
		c.findViewById(R.id.confirm_store_product_discount_coupon_whole).performClick();
		DiscountCouponActivity dc = open(DiscountCouponActivity.class, forResult(c));
		ListView lv = dc.findViewById(R.id.discount_coupon_lv);
		// The first coupon in the list is the 满200减30 one, and the order's 244.50 meets its 200
		// minimum.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		back(c, dc);
		assertEquals("- ¥30", text(c, R.id.confirm_store_product_discount_coupon));
		// shopping card 8800001: 50 of its 120
		c.findViewById(R.id.confirm_store_product_shopping_cart_whole).performClick();
		MyShoppingCartActivity card = open(MyShoppingCartActivity.class, forResult(c));
		((EditText) card.findViewById(R.id.my_shopping_card_input_num)).setText("8800001");
		((EditText) card.findViewById(R.id.my_shopping_card_input_pw)).setText("246810");
		// The selector sends the card number and password; the wait lets the answer fill the row
		// that holds the amount field.
		card.findViewById(R.id.my_shopping_card_input_selector).performClick();
		waitForNetwork();
		((EditText) card.findViewById(R.id.my_shopping_cart_item_price_et)).setText("50");
		// Clicking this title layout finishes the card screen with its result, which back then
		// checks.
		card.findViewById(R.id.title_integral_help_layout).performClick();
		back(c, card);
		// 1000 云豆 = ¥10
		c.findViewById(R.id.confirm_store_product_img_integral_whole).performClick();
		// 100 云豆 make ¥1, so 1000 cover 10.00, and the total drops from 164.50 to 154.50.
		assertEquals("可用1000云豆抵10.00元", text(c, R.id.confirm_store_product_img_integral_tv));
		assertEquals("¥154.50", text(c, R.id.store_bottom_total_price));

		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		waitForNetwork();
		Intent toPay = next(c);
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		// The pay number the server gave the order is the key back into its orders table.
		String payNo = toPay.getStringExtra("pay_method_payno");
		Map<String, Object> order = server.db.one("orders", "payNo", payNo);
		// Status 0 is unpaid.
		assertEquals("0", order.get("status"));
		assertEquals("154.50", order.get("total"));
		assertTrue(server.db.where("carts", "userId", "10001").isEmpty());
		assertEquals("0", server.db.one("users", "id", "10001").get("score"));
		assertEquals("70.00", server.db.one("shoppingCards", "no", "8800001").get("balance"));

		// the pay screen asks for the amount left; the server answers unpaid until the order is marked paid
		PayActivity pay = open(PayActivity.class, toPay);
		// The pay screen shows what is left after coupon, card and beans, not the goods' 244.50.
		assertEquals("¥154.50", text(pay, R.id.pay_activity_total_money));
		assertTrue(text(pay, R.id.pay_activity_state).contains("未支付"));
		// The pay click ends in a status query. The server still answers unpaid, so the row stays
		// at 0.
		pay.findViewById(R.id.pay_activity_pay).performClick();
		waitForNetwork();
		assertEquals("支付状态：未支付（支付未完成）", text(pay, R.id.pay_activity_state));
		// order is the db's live row map, so later server changes show in it without a new query.
		assertEquals("0", order.get("status"));
		// Marks the pay number paid on the server, so the next query answers 已支付 and the row turns
		// to status 1.
		server.paidOrders.add(payNo);
		pay.findViewById(R.id.pay_activity_pay).performClick();
		waitForNetwork();
		assertEquals("支付状态：已支付", text(pay, R.id.pay_activity_state));
		assertEquals("1", order.get("status"));
	}

	/**
	 * With 30000 云豆, more than the order is worth, the bean cap is the payable amount: ¥244.50 →
	 * 24450. A ¥20 discount code lowers the cap to 22450, and a later address change, which
	 * reloads the order, must keep it there.
	 */
	@Test
	public void discountCodeLowersTheBeanCap() throws Exception {
		loginAs10001();
		addressAndPoints("30000");
		cart("0", "s101", "1");
		cart("0", "s201", "1");
		ShoppingCartActivity a = openCart();
		a.findViewById(R.id.store_bottom_total_to_pay).performClick();
		ConfirmOrderStoreActivity c = open(ConfirmOrderStoreActivity.class, next(a));
		assertEquals("可用24450.00云豆抵244.50元", text(c, R.id.confirm_store_product_img_integral_tv));
		c.findViewById(R.id.confirm_store_product_discount_coupon_whole).performClick();
		DiscountCouponActivity dc = open(DiscountCouponActivity.class, forResult(c));
		// Brings up the discount-code field that is typed into next.
		dc.findViewById(R.id.shopping_cart_change_outlet_bt).performClick();
		((EditText) dc.findViewById(R.id.discount_code_et)).setText("YZY2026");
		dc.findViewById(R.id.discount_code_sure).performClick();
		waitForNetwork();
		back(c, dc);
		assertEquals("- ¥20", text(c, R.id.confirm_store_product_discount_coupon));
		// 244.50 - 20 leaves 224.50 for the beans to cover
		assertEquals("可用22450.00云豆抵224.50元", text(c, R.id.confirm_store_product_img_integral_tv));
		c.findViewById(R.id.confirm_store_product_img_integral_whole).performClick();
		// With beans on, the whole 224.50 is covered, so nothing is left to pay.
		assertEquals("¥0.00", text(c, R.id.store_bottom_total_price));
		// another address reloads the order; the code still lowers the cap
		assertEquals("上海市 上海市 浦东新区 世纪大道100号", text(c, R.id.confirm_store_address));
		c.findViewById(R.id.confirm_store_get_address_ll).performClick();
		ShippingAddressSelectActivity sa = open(ShippingAddressSelectActivity.class, forResult(c));
		ListView lv = sa.findViewById(R.id.lv_shipping_address);
		// Position 1 is the second address; its id is 1, as the order's addressId shows later.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		back(c, sa);
		assertEquals("江苏省 南京市 玄武区 中山路18号3栋201", text(c, R.id.confirm_store_address));
		assertEquals("可用22450.00云豆抵224.50元", text(c, R.id.confirm_store_product_img_integral_tv));
		assertEquals("¥0.00", text(c, R.id.store_bottom_total_price));
		// the order goes to the address chosen
		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		waitForNetwork();
		String payNo = next(c).getStringExtra("pay_method_payno");
		// The order takes the address picked after the reload, not the one shown first.
		assertEquals("1", server.db.one("orders", "payNo", payNo).get("addressId"));
	}

	/**
	 * The confirm screen is opened directly with one sku. Without an address, its pay button must
	 * start nothing and the server must create no order.
	 */
	@Test
	public void checkoutWithoutAddressIsRefused() throws Exception {
		loginAs10001();
		// removeIf on the live table drops every address of 10001.
		server.db.t("addresses").removeIf(a -> "10001".equals(a.get("userId")));
		cart("0", "s101", "1");
		int before = server.db.t("orders").size();
		Intent i = intent(ConfirmOrderStoreActivity.class);
		i.putExtra("store_skuIds", "s101");
		ConfirmOrderStoreActivity c = open(ConfirmOrderStoreActivity.class, i);
		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		waitForNetwork();
		// next gives null when the screen started nothing.
		assertNull(next(c));
		assertEquals(before, server.db.t("orders").size());
	}

	/**
	 * An empty cart shows the empty layout. Its button opens the home screen and leaves the
	 * SharePref flag that getGetShopping reads set to true.
	 */
	@Test
	public void emptyCartLeadsToTheMall() throws Exception {
		loginAs10001();
		ShoppingCartActivity a = openCart();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shopping_cart_store_empty).getVisibility());
		a.findViewById(R.id.shopping_cart_store_go_shopping).performClick();
		assertEquals(HomeFragmentActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(new SharePref(app()).getGetShopping());
	}

	/**
	 * Builds the cart with its own controller so it can be stepped through finish, pause, stop and
	 * destroy after a finished load. The test passes when this teardown throws nothing and the
	 * activity ends destroyed.
	 */
	@Test
	public void leavingTheCartLoggedInClosesIt() throws Exception {
		loginAs10001();
		Intent i = intent(ShoppingCartActivity.class);
		i.putExtra("shopping_cart_type", 0);
		ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class, i).setup();
		waitForNetwork();
		c.get().finish();
		c.pause().stop().destroy();
		// Runs work posted during teardown, so a callback that fails after destroy would fail
		// here.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isDestroyed());
	}

	/**
	 * s201 alone is 45.50, under the code's 100 minimum. The server's refusal shows as an alert,
	 * and the coupon screen stays open instead of returning a discount.
	 */
	@Test
	public void discountCodeBelowItsMinimumIsRefused() throws Exception {
		loginAs10001();
		cart("0", "s201", "1");
		Intent i = intent(DiscountCouponActivity.class);
		// The coupon screen reads the SKUs the code applies to from this extra.
		i.putExtra("my_coupons_code_skuIds", "s201");
		DiscountCouponActivity dc = open(DiscountCouponActivity.class, i);
		dc.findViewById(R.id.shopping_cart_change_outlet_bt).performClick();
		((EditText) dc.findViewById(R.id.discount_code_et)).setText("YZY2026");
		dc.findViewById(R.id.discount_code_sure).performClick();
		waitForNetwork();
		assertEquals("未满100元，不能使用该优惠码",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(dc.isFinishing());
	}
}
