/*
 * Tests the food court. It covers paging through the seller list, a seller's detail with its
 * coupons, evaluations, phone call and one-time praise vote, and writing an evaluation that then
 * shows on the detail. Activities built with Robolectric are not linked, so results are passed by
 * hand: the child's result code and intent are read through its shadow and delivered to the parent
 * with receiveResult. The list field is set by detail(), so the vote test can hand the detail's
 * result to the very list it was opened from.
 */
package com.dorvalix.cloudcentral.shopguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.CouponActivity;
import com.dorvalix.cloudcentral.bean.SellerItem;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtDetailActivity;
import com.dorvalix.cloudcentral.ui.home.foodcourt.FoodCourtListActivity;
import com.dorvalix.cloudcentral.ui.home.foodcourt.SellerEvaluationActivity;
import com.dorvalix.cloudcentral.ui.home.foodcourt.WriteSellerEvaluationActivity;

import org.junit.Test;

import java.util.List;

/** The food court list, a seller's detail with coupons, evaluations and vote, and the evaluations. */
public class FoodCourtTest extends ShopGuideTestCase {

	/**
	 * Calls the list activity's own scroll callbacks in the order a real scroll delivers them.
	 * onScroll gets first visible 0, with visible and total both equal to getCount, which means
	 * the last row is visible. An idle scroll state then follows, which is what triggers the next
	 * page load.
	 */
	private static void scrollToEnd(FoodCourtListActivity a, ListView list) {
		a.onScroll(list, 0, list.getCount(), list.getCount());
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The food court as the user opens it: the home screen's food-court tile. */
	private FoodCourtListActivity foodCourt() throws Exception {
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_two).performClick();
		return open(FoodCourtListActivity.class, started(h, FoodCourtListActivity.class));
	}

	@Test
	public void foodCourtListLoadsNextPageAtTheEnd() throws Exception {
		FoodCourtListActivity a = foodCourt();
		ListView list = a.findViewById(R.id.foodcourt_list_listview);
		List<String> t = shown(a);
		assertTrue(t.toString(), t.contains("美食天地") && t.contains("外婆家") && t.contains("4F-01"));
		// Footer views are subtracted so only seller rows count; the first page holds 10 sellers.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		scrollToEnd(a, list);
		waitForNetwork();
		// After one page load at the end, there are 12 seller rows, and the last one, index 11, is
		// the extra seller from the second page.
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("一点点", ((SellerItem) list.getAdapter().getItem(11)).getName());
		// The click target is all_layout inside the row view, not the list's item click, and the
		// started detail must carry seller f401 under "selleritem".
		list.getAdapter().getView(0, null, list).findViewById(R.id.all_layout).performClick();
		assertEquals("f401", ((SellerItem) started(a, FoodCourtDetailActivity.class).getSerializableExtra("selleritem")).getId());
	}

	/**
	 * Set by each detail() call to the list it opened the detail from, so a later receiveResult
	 * goes to that list.
	 */
	private FoodCourtListActivity list;

	/** The seller 外婆家, opened by a tap on its row in the food-court list. */
	private FoodCourtDetailActivity detail() throws Exception {
		list = foodCourt();
		ListView rows = list.findViewById(R.id.foodcourt_list_listview);
		// Row 0 is seller f401, so every detail() call opens the same seller.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.all_layout).performClick();
		return open(FoodCourtDetailActivity.class, started(list, FoodCourtDetailActivity.class));
	}

	@Test
	public void sellerDetailShowsCouponsEvaluationsAndTakesOneVote() throws Exception {
		logIn();
		FoodCourtDetailActivity d = detail();
		Intent opened = d.getIntent();
		List<String> t = shown(d);
		assertTrue(t.toString(), t.contains("外婆家满100减20") && t.contains("外婆家饮料券"));
		// The detail shows two of the seller's coupons but not a third, which appears only on the
		// full coupon list opened with type "foodcourt".
		assertFalse(t.contains("外婆家代金券"));
		assertTrue(t.contains("服务一般") && t.contains("10:00-21:30") && t.contains("20"));
		// call taps the phone row and confirms the dialog; the call URI must use the phone stored
		// for f401 on the server.
		assertEquals("tel:" + server.db.one("sellers", "id", "f401").get("phone"), call(d, R.id.foodcourt_detial_call_view).getDataString());
		d.findViewById(R.id.foodcourt_detial_ticket_layout).performClick();
		Intent ci = started(d, CouponActivity.class);
		assertEquals("foodcourt", ci.getStringExtra("type"));
		assertTrue(shown(open(CouponActivity.class, ci)).contains("外婆家代金券"));
		// A praise tap raises the count from 20 to 21 on screen and on the server. It also
		// disables the other vote layout, so one detail takes one vote only.
		d.findViewById(R.id.foodcourt_detial_zan_layout).performClick();
		waitForNetwork();
		assertTrue(shown(d).contains("21"));
		assertFalse(d.findViewById(R.id.foodcourt_detial_cai_layout).isEnabled());
		assertEquals("21", server.db.one("sellers", "id", "f401").get("praiseNum"));
		// back on the list, the row shows the new count
		d.findViewById(R.id.new_back_img).performClick();
		// The detail's result is delivered to the list with the intent that opened the detail; the
		// list's first row must then show 21.
		shadowOf(list).receiveResult(opened, resultCode(d), shadowOf(d).getResultIntent());
		ListView rows = list.findViewById(R.id.foodcourt_list_listview);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("21"));
		// the vote is remembered on this device
		assertFalse(detail().findViewById(R.id.foodcourt_detial_zan_layout).isEnabled());
	}

	@Test
	public void allEvaluationsThenWriteOneAndSeeItListed() throws Exception {
		logIn();
		FoodCourtDetailActivity d = detail();
		// The more-evaluations control opens the full evaluation list, which shows the title, the
		// seller's name, a masked member label and all three seeded evaluations.
		d.findViewById(R.id.foodcourt_more_amount).performClick();
		List<String> t = shown(open(SellerEvaluationActivity.class, started(d, SellerEvaluationActivity.class)));
		assertTrue(t.toString(), t.contains("用户评价") && t.contains("外婆家") && t.contains("会员*****"));
		assertTrue(t.contains("东坡肉好吃") && t.contains("服务一般") && t.contains("菜品不错，排队有点久"));

		d.findViewById(R.id.foodcourt_detial_pinglun_layout).performClick();
		Intent wi = started(d, WriteSellerEvaluationActivity.class);
		WriteSellerEvaluationActivity w = open(WriteSellerEvaluationActivity.class, wi);
		((RatingBar) w.findViewById(R.id.write_sellerevaluation_rating)).setRating(5);
		((EditText) w.findViewById(R.id.write_sellerevaluation_content)).setText("鱼头很新鲜");
		w.findViewById(R.id.write_sellerevaluation_commit).performClick();
		waitForNetwork();
		assertEquals(20, resultCode(w));
		// The write screen's result code 20 and intent are delivered to the detail with the intent
		// that opened it. After waitForNetwork the detail shows the new text, so it reloads its
		// evaluations on that result.
		shadowOf(d).receiveResult(wi, 20, shadowOf(w).getResultIntent());
		waitForNetwork();
		assertTrue(shown(d).contains("鱼头很新鲜"));
	}
}
