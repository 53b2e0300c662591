/*
 * Robolectric tests of the coupon screens for user 10001: the store and mall tabs of my coupons,
 * the store-coupon detail with redeeming by pass code, and that coupon's spending and source
 * history. detail opens the coupons screen and taps a store-coupon row, and redeem builds on it by
 * typing a code. Results are checked against the server's myCoupons and couponCasts tables.
 */
package com.dorvalix.cloudcentral.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.personcenter.CouponCastDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponGotActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponOfStoreExchangeDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponSourceDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.MarketCouponFragment;
import com.dorvalix.cloudcentral.ui.personcenter.StoreCouponFragment;

import org.junit.Test;

/** My coupons, a coupon and redeeming it, its spending and source history. */
public class CouponTest extends MemberTestCase {

	/**
	 * Each tab is a fragment tagged with its class name, and its rows live in that fragment's
	 * listview.
	 */
	private static ListView list(CouponGotActivity a, Class<?> tab) {
		return a.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView().findViewById(R.id.listview);
	}

	/** The detail of the store coupon in the given row, opened from my coupons. */
	private CouponOfStoreExchangeDetailActivity detail(int pos) throws Exception {
		// Logs in each time it is called, so a test uses detail or redeem only once.
		logIn("13800000001");
		CouponGotActivity a = open(CouponGotActivity.class, null);
		clickRow(list(a, StoreCouponFragment.class), pos);
		return open(CouponOfStoreExchangeDetailActivity.class, nextStarted(a));
	}

	private CouponOfStoreExchangeDetailActivity redeem(String key) throws Exception {
		CouponOfStoreExchangeDetailActivity d = detail(0);
		// Row 0 is the seeded "满200减50券" coupon with ids Q100200300, which the status checks below
		// read.
		assertEquals("满200减50券", text(d, R.id.coupon_name));
		type(d, R.id.instantly_change_edit, key);
		d.findViewById(R.id.instantly_change_btn).performClick();
		waitForNetwork();
		return d;
	}

	private Object status(String ids) {
		// Looks the coupon up by its "ids" field and returns its status string: "0" before
		// redeeming and "1" after.
		return server.db.one("myCoupons", "ids", ids).get("status");
	}

	@Test
	public void myCouponsTabsAndValidFilter() throws Exception {
		logIn("13800000001");
		CouponGotActivity a = open(CouponGotActivity.class, null);
		ListView store = list(a, StoreCouponFragment.class);
		// Two store coupons are seeded. Checking the filter box leaves only the 1 that is still
		// valid, with no network round.
		assertEquals(2, store.getAdapter().getCount());
		assertTrue(row(store, 0), row(store, 0).contains("满200减50券"));
		((CheckBox) a.getSupportFragmentManager().findFragmentByTag(StoreCouponFragment.class.getName()).getView()
				.findViewById(R.id.cb_coupon_filter)).setChecked(true);
		assertEquals(1, store.getAdapter().getCount());

		// The mall tab loads its coupons over the network on the first press, so the list is read
		// after the wait.
		a.findViewById(R.id.market_coupon_btn_noselect).performClick();
		waitForNetwork();
		ListView mall = list(a, MarketCouponFragment.class);
		assertEquals(2, mall.getAdapter().getCount());
		assertTrue(row(mall, 0), row(mall, 0).contains("劵号 M500600700") && row(mall, 0).contains("已领取"));
		assertTrue(row(mall, 1), row(mall, 1).contains("已过期"));
	}

	@Test
	public void redeemCouponWithPassCode() throws Exception {
		CouponOfStoreExchangeDetailActivity d = redeem("8866");
		assertEquals("兑换成功", toast());
		// After a successful redeem the redeem section is hidden, the status becomes "1" and one
		// spending record is added for the coupon.
		assertFalse(shown(d.findViewById(R.id.instantly_change)));
		assertEquals("1", status("Q100200300"));
		assertEquals(1, server.db.where("couponCasts", "ids", "Q100200300").size());
	}

	@Test
	public void wrongPassCodeIsRefused() throws Exception {
		CouponOfStoreExchangeDetailActivity d = redeem("0000");
		assertEquals("兑换暗号错误", toast());
		// A wrong code leaves the redeem section visible and the status "0".
		assertTrue(shown(d.findViewById(R.id.instantly_change)));
		assertEquals("0", status("Q100200300"));
	}

	@Test
	public void couponSpendingAndSourceHistory() throws Exception {
		// Row 1 is coupon Q100200301, whose spending and source records are seeded.
		CouponOfStoreExchangeDetailActivity d = detail(1);
		d.findViewById(R.id.cast_detail).performClick();
		Intent cast = nextStarted(d);
		// The spending screen is opened with the coupon's ids as an extra.
		assertEquals("Q100200301", cast.getStringExtra("ids"));
		CouponCastDetailActivity c = open(CouponCastDetailActivity.class, cast);
		String shown = texts(c.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("-￥30") && shown.contains("云中央·人民路店"));

		// The detail screen is still usable after the spending screen was opened from it, so its
		// source button is pressed next.
		d.findViewById(R.id.come_detail).performClick();
		CouponSourceDetailActivity s = open(CouponSourceDetailActivity.class, nextStarted(d));
		shown = texts(s.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("来源活动：咖啡秒杀") && shown.contains("卡券券号：Q100200301"));
	}
}
