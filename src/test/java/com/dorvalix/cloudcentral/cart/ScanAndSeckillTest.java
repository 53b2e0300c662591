/*
 * Covers two cart-side flows: scanning an EAN-13 barcode through the capture screen into the local
 * outlet cart, and the seckill coupon list, detail, order and payment. The scan builds a synthetic
 * preview frame and feeds it to the shadow camera the capture screen opened, then returns the
 * screen's result to the outlet screen. The outlet cart is checked through its local DAO, while
 * seckill results are checked in server.db.
 */
package com.dorvalix.cloudcentral.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.OutletDetailTable;
import com.dorvalix.cloudcentral.database.OutletCartDao;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.scancode.MipcaActivityCapture;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletDetailActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondKillDetailActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondKillOrderActivity;
import com.dorvalix.cloudcentral.ui.store.seckill.SecondkillActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/** Scan a barcode in a store into the local outlet cart; coupon seckill list and order. */
public class ScanAndSeckillTest extends CartTestCase {

	/** A preview frame (NV21 luminance) showing the EAN-13 barcode, the camera's preview size. */
	private static byte[] frame(String code, int w, int h) throws Exception {
		// The barcode is w−40 wide and h/2 tall, drawn from column 20 and row h/4, so it sits
		// centred with white margins. For example, 640 by 480 gives a 600 by 240 code on rows 120
		// to 359.
		BitMatrix m = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, w - 40, h / 2);
		byte[] y = new byte[w * h * 3 / 2];
		// Every byte starts white, chroma included, so only the bars written below are dark.
		java.util.Arrays.fill(y, (byte) 255);
		for (int r = 0; r < m.getHeight(); r++) {
			for (int c = 0; c < m.getWidth(); c++) {
				if (m.get(c, r)) {
					y[(r + h / 4) * w + c + 20] = 0;
				}
			}
		}
		return y;
	}

	@Test
	public void scannedBarcodeGoesIntoOutletCart() throws Exception {
		loginAs10001();
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		// home_three opens the outlet detail screen, which at once starts the capture screen for a
		// result; that pending request is read from the shadow.
		home.findViewById(R.id.home_three).performClick();
		ShoppingCartOutletDetailActivity outlet = open(next(home));
		ShadowActivity.IntentForResult scan = shadowOf(outlet).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());

		// Camera permission is granted before the capture screen is built, so the screen can open
		// the camera during setup.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<MipcaActivityCapture> cc = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent)
				.setup();
		MipcaActivityCapture capture = cc.get();
		// The camera is a private field, read by reflection to get the preview size the frame must
		// match.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The shadow camera calls the screen's preview callback with the frame. A successful
		// decode finishes the screen with RESULT_OK and the code in result.
		shadowOf(camera).invokePreviewCallback(frame("6901234567892", size.width, size.height));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("6901234567892", result.getStringExtra("result"));

		// Delivers the scan result to the outlet screen, which then loads the product for that
		// barcode.
		shadowOf(outlet).receiveResult(scan.intent, Activity.RESULT_OK, result);
		waitForNetwork();
		List<String> shown = texts(root(outlet));
		assertTrue(shown.toString(), shown.contains("纯棉T恤"));
		ListView lv = outlet.findViewById(R.id.shopping_cart_outlet_detail_lv);
		// If the list has not been laid out yet, the row is built from the adapter instead. Its
		// checkbox selects the product for the add button.
		View row = lv.getChildAt(0) != null ? lv.getChildAt(0) : lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.outlet_detail_item_cb).performClick();
		outlet.findViewById(R.id.outlet_add_shopping_cart).performClick();
		// The outlet cart is local: its rows are read back from the DAO for store 1 and user
		// 10001, not from the server.
		List<OutletDetailTable> rows = new OutletCartDao(app()).getAllOutletCartProductByStore("1", "10001");
		assertEquals(1, rows.size());
		assertEquals("纯棉T恤", rows.get(0).getName());
	}

	/**
	 * A barcode the server does not know makes the outlet screen show its not-found message.
	 */
	@Test
	public void unknownBarcodeShowsNotFound() throws Exception {
		loginAs10001();
		Intent i = intent(ShoppingCartOutletDetailActivity.class);
		i.putExtra("shape_code", "1234567890128");
		ShoppingCartOutletDetailActivity outlet = open(ShoppingCartOutletDetailActivity.class, i);
		assertEquals(View.VISIBLE, outlet.findViewById(R.id.outlet_detail_failed_get_message).getVisibility());
	}

	/**
	 * The second entry, k2, costs 9.90, so its button opens an order screen, and submitting starts
	 * payment with a pay number. The test adds that number to server.paidOrders, so the pay click
	 * finds the order paid, and the claim for coupon k2c is marked 1.
	 */
	@Test
	public void seckillListThenOrderScreen() throws Exception {
		loginAs10001();
		SecondkillActivity a = open(SecondkillActivity.class, intent(SecondkillActivity.class));
		List<String> shown = texts(root(a));
		assertTrue(shown.toString(), shown.contains("10元无门槛券"));
		assertTrue(shown.contains("还剩15件"));
		all(root(a), R.id.to_sec_kill_detail_layout).get(1).performClick();
		SecondKillDetailActivity detail = open(next(a));
		assertEquals("50元代金券", text(detail, R.id.name));
		assertEquals("¥9.90", text(detail, R.id.sec_price));
		detail.findViewById(R.id.sec_kill_btn).performClick();
		Intent order = next(detail);
		assertEquals(SecondKillOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("k2", order.getStringExtra("id"));
		SecondKillOrderActivity o = open(SecondKillOrderActivity.class, order);
		assertEquals("50元代金券", text(o, R.id.secondkillorder_name));
		assertEquals("¥9.90", text(o, R.id.secondkillorder_total));

		o.findViewById(R.id.secondkillorder_commit).performClick();
		waitForNetwork();
		Intent toPay = next(o);
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		String payNo = toPay.getStringExtra("pay_method_payno");
		PayActivity pay = open(PayActivity.class, toPay);
		assertTrue(text(pay, R.id.pay_activity_state).contains("未支付"));
		assertEquals("¥9.90", text(pay, R.id.pay_activity_total_money));
		server.paidOrders.add(payNo);
		pay.findViewById(R.id.pay_activity_pay).performClick();
		waitForNetwork();
		assertEquals("支付状态：已支付", text(pay, R.id.pay_activity_state));
		assertEquals("1", server.db.one("couponClaims", "ticketId", "k2c", "userId", "10001").get("status"));
	}

	/**
	 * The first entry costs nothing, so its detail button grabs it at once, with no order or
	 * payment. Afterwards the coupon's usedAmount is 38, and the detail shows 38 taken and 62
	 * left, 100 in total.
	 */
	@Test
	public void zeroPriceSeckillIsGrabbedOnItsDetail() throws Exception {
		loginAs10001();
		SecondkillActivity a = open(SecondkillActivity.class, intent(SecondkillActivity.class));
		all(root(a), R.id.to_sec_kill_detail_layout).get(0).performClick();
		SecondKillDetailActivity detail = open(next(a));
		assertEquals("0元秒杀资格券", text(detail, R.id.sec_price));
		detail.findViewById(R.id.sec_kill_btn).performClick();
		waitForNetwork();
		assertEquals("1", server.db.one("couponClaims", "ticketId", "k1c", "userId", "10001").get("status"));
		assertEquals("38", server.db.one("coupons", "id", "k1c").get("usedAmount"));
		assertTrue(texts(root(detail)).toString(), texts(root(detail)).contains("已抢38件，还剩62件"));
	}
}
