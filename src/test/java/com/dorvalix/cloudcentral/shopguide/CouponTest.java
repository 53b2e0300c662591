/*
 * Drives the coupon screens end to end against the test server. The coupon list is reached from
 * the more-services grid, and a row opens the ticket detail. Claiming a ticket is checked both in
 * the shown text and in server.db. The claim tests call logIn first, because claims and the
 * per-user limit are tied to user 10001. The shop-coupon test skips the server list and hands a
 * hand-built Coupon with one CouponTicket to the shop screen, so the counts it checks come from
 * that object alone.
 */
package com.dorvalix.cloudcentral.shopguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.Coupon;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.ui.home.CouponActivity;
import com.dorvalix.cloudcentral.ui.home.CouponInShopActivity;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.MoreIconActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The coupon list, a coupon's detail and claim, one shop's coupons. */
public class CouponTest extends ShopGuideTestCase {

	/**
	 * Builds the row with getView and passes it, with its position and id, to performItemClick, so
	 * the list's item click listener runs as if the row were tapped without the list being laid
	 * out.
	 */
	private static void clickRow(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	/** The coupon list as the user opens it: the coupon icon (5) of the more-services grid. */
	private CouponActivity coupons() throws Exception {
		// The icon list carries nine keys, "1" to "9", so the coupon icon, key 5, is among the
		// icons the grid shows.
		MoreIconActivity more = open(MoreIconActivity.class, new Intent(app(), MoreIconActivity.class).putStringArrayListExtra(
				"iconList", new ArrayList<String>(java.util.Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"))));
		more.findViewById(R.id.home_shop_coupon).performClick();
		// started fails unless the grid click launched CouponActivity; the returned intent then
		// builds that activity, so the list gets the extras the app really sent.
		return open(CouponActivity.class, started(more, CouponActivity.class));
	}

	@Test
	public void couponListByButtonThenClaimOne() throws Exception {
		logIn();
		CouponActivity a = coupons();
		ListView list = a.findViewById(R.id.coupon_ticket_listview);
		// Before any filter, the row count must equal the server's coupons for store 1, the shop
		// chooseShop saves.
		assertEquals(server.db.where("coupons", "storeId", "1").size(), list.getAdapter().getCount());
		// The exchange filter narrows the list to a single ticket, and the show filter then lists
		// the two tickets checked below; each click is followed by waitForNetwork because each one
		// reloads the list.
		a.findViewById(R.id.coupon_exchange_layout).performClick();
		waitForNetwork();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shown(a).contains("外婆家代金券"));
		a.findViewById(R.id.coupon_show_layout).performClick();
		waitForNetwork();
		List<String> t = shown(a);
		assertTrue(t.toString(), t.contains("外婆家满100减20") && t.contains("周大福黄金立减"));
		// After the show filter, row 0 is ticket t1, which the started intent must carry as a
		// serialized CouponTicket under "ticket".
		clickRow(list, 0);
		Intent i = started(a, CouponTicketActivity.class);
		assertEquals("t1", ((CouponTicket) i.getSerializableExtra("ticket")).getId());

		CouponTicketActivity c = open(CouponTicketActivity.class, i);
		t = shown(c);
		assertTrue(t.toString(), t.contains("已领40,还有60") && t.contains("面值￥20"));
		assertTrue(t.toString().contains("-拥有电子普卡、电子金卡、的用户都可享受此次活动。"));
		// One claim moves the shown counts from 40 claimed and 60 left to 41 and 59, raises
		// usedAmount on the server to 41 and writes exactly one claim row for user 10001.
		c.findViewById(R.id.instantly_receiver_btn).performClick();
		waitForNetwork();
		assertTrue(shown(c).contains("已领41,还有59"));
		assertEquals("领取成功，现在去查看？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals("41", server.db.one("coupons", "id", "t1").get("usedAmount"));
		assertEquals(1, server.db.where("couponClaims", "ticketId", "t1", "userId", "10001").size());
		c.onBackPressed();
		// Leaving the detail sets result code 15 and puts the updated ticket under "new", with
		// usedAmount 41, so the list can show the new count.
		assertEquals(15, resultCode(c));
		assertEquals("41", ((CouponTicket) shadowOf(c).getResultIntent().getSerializableExtra("new")).getUsedAmount());
	}

	@Test
	public void secondClaimOverTheSingleLimitIsRefused() throws Exception {
		logIn();
		CouponActivity a = coupons();
		clickRow((ListView) a.findViewById(R.id.coupon_ticket_listview), 0);
		CouponTicketActivity c = open(CouponTicketActivity.class, started(a, CouponTicketActivity.class));
		// Claims twice in a row. The first claim succeeds; the second must show the per-person
		// limit toast. The shown counts and the server's usedAmount stay at 41, so the refused
		// claim wrote nothing.
		c.findViewById(R.id.instantly_receiver_btn).performClick();
		waitForNetwork();
		c.findViewById(R.id.instantly_receiver_btn).performClick();
		waitForNetwork();
		assertTrue(toast().contains("已达到单人领取上限"));
		assertTrue(shown(c).contains("已领41,还有59"));
		assertEquals("41", server.db.one("coupons", "id", "t1").get("usedAmount"));
	}

	@Test
	public void shopCouponRowOpensThatTicket() throws Exception {
		chooseShop();
		// Ticket t4 has amount 20 and usedAmount 5, so its detail must show 5 claimed and 20 − 5 =
		// 15 left.
		CouponTicket t = new CouponTicket();
		t.setId("t4");
		t.setActivityId("a3");
		t.setName("周大福黄金立减");
		t.setType("0");
		t.setPrice("100.00");
		t.setAmount("20");
		t.setUsedAmount("5");
		t.setStore("周大福");
		t.seteTime("2027-02-28 23:59:59");
		Coupon shop = new Coupon();
		shop.setName("周大福");
		shop.setDescr("黄金珠宝专柜");
		shop.setTicket(new ArrayList<CouponTicket>(java.util.Collections.singletonList(t)));
		// The whole Coupon object travels under KEY_SHOPID, not a shop id string, and the shop
		// screen renders its name, description and ticket from it.
		CouponInShopActivity a = open(CouponInShopActivity.class,
				new Intent(app(), CouponInShopActivity.class).putExtra(CouponInShopActivity.KEY_SHOPID, shop));
		List<String> s = shown(a);
		assertTrue(s.toString(), s.contains("周大福") && s.contains("黄金珠宝专柜") && s.contains("周大福黄金立减"));
		clickRow((ListView) a.findViewById(R.id.coupon_shop_ticket_list), 0);
		Intent i = started(a, CouponTicketActivity.class);
		assertNotNull(i.getSerializableExtra("ticket"));
		assertTrue(shown(open(CouponTicketActivity.class, i)).contains("已领5,还有15"));
	}
}
