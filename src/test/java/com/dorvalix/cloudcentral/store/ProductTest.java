/*
 * Opens product 20001 the way a user reaches it, from the first tile of the mall's hot-sale grid,
 * and works through its page. It adds to the cart through the spec dialog twice, favourites the
 * product, finds it in the cart and the collection screens, presses cutprice, and shares it; a
 * second test pages the reviews from 11 rows to 12. After each write it checks the server's tables
 * as well as the badge and toasts on screen.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.ProductEvaluationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A store product from the mall's hot-sale grid, all its reviews (seed: 20001, 12 reviews). */
public class ProductTest extends StoreTestCase {

	/**
	 * Row 1 of the mall home list holds the hot-sale grid, and the click on its first tile starts
	 * the product page, which is then opened; the caller passes a home screen already set up.
	 */
	private ProductDetailsNewActivity hotSaleFirst(HomeFragmentActivity h) throws Exception {
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		ListView lv = h.findViewById(R.id.storehome_listview);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.recommendproduct_item_linearlayout1).performClick();
		return open(nextStarted(h));
	}

	@Test
	public void addToCartFavouriteAlertAndShare() throws Exception {
		login();
		HomeFragmentActivity h = home();
		ProductDetailsNewActivity d = hotSaleFirst(h);
		List<String> shown = texts(d.getWindow().getDecorView());
		// The page shows the name, price 99, original 159 and 12 reviews, plus the figures 20 and
		// /2 from the seeded product.
		assertTrue(shown.containsAll(List.of("纯棉圆领T恤", "¥99.00", "¥159.00", "20", "用户评价（12）", "/2")));
		TextView badge = d.findViewById(R.id.storehome_scanning_car_num);
		// Prefixing "0" makes an empty badge parse as 0 and leaves a number's value unchanged: ""
		// gives 0, and "3" becomes "03", which is 3.
		int before = Integer.parseInt("0" + badge.getText());

		d.findViewById(R.id.productdetailsnew_add_shopcar).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		// One press of the plus button leads to 2 in the cart, so the dialog starts at 1; the
		// badge rises by that same 2.
		spec.findViewById(R.id.productdetails_dialog_add).performClick();
		spec.findViewById(R.id.productdetails_dialog_sure).performClick();
		waitForNetwork();
		assertEquals("成功加入购物车", toast());
		assertEquals("2", server.db.one("carts", "userId", "10001", "skuId", "20001", "type", "0").get("num"));
		assertEquals(String.valueOf(before + 2), badge.getText().toString());
		// a quantity typed without the keyboard's done key is the one added
		d.findViewById(R.id.productdetailsnew_add_shopcar).performClick();
		spec = ShadowDialog.getLatestDialog();
		((EditText) spec.findViewById(R.id.productdetails_dialog_number)).setText("3");
		spec.findViewById(R.id.productdetails_dialog_sure).performClick();
		waitForNetwork();
		assertEquals("5", server.db.one("carts", "userId", "10001", "skuId", "20001", "type", "0").get("num"));

		d.findViewById(R.id.productdetailsnew_add_fav).performClick();
		waitForNetwork();
		assertEquals("收藏成功", toast());
		// 10001 is the user the login signs in as, so a collect row for 10001 and sku 20001 means
		// the favourite reached the server.
		assertNotNull(server.db.one("collects", "userId", "10001", "skuId", "20001"));
		// both show where the user looks: the store cart (the detail's cart icon) and my collection (person centre)
		d.findViewById(R.id.productdetailsnew_car).performClick();
		assertTrue(texts(open(nextStarted(d)).getWindow().getDecorView()).contains("纯棉圆领T恤"));
		// The person centre tab must finish loading before its collection entry is clicked.
		h.findViewById(R.id.home_menu_my).performClick();
		waitForNetwork();
		h.findViewById(R.id.my_central_collection).performClick();
		assertTrue(texts(open(nextStarted(h)).getWindow().getDecorView()).contains("纯棉圆领T恤"));
		// The cutprice button must be disabled once its request has been answered.
		d.findViewById(R.id.productdetailsnew_cutprice).performClick();
		waitForNetwork();
		assertFalse(d.findViewById(R.id.productdetailsnew_cutprice).isEnabled());
		d.findViewById(R.id.productdetailsnew_share).performClick();
		Intent share = nextStarted(d);
		assertEquals(RecommendShareActivity.class.getName(), share.getComponent().getClassName());
		// symbol must be 3; the default 0 given to getIntExtra would show up only if the extra
		// were missing.
		assertEquals(3, share.getIntExtra("symbol", 0));
	}

	@Test
	public void reviewsPagePastTheFirstPage() throws Exception {
		ProductDetailsNewActivity d = hotSaleFirst(home());
		d.findViewById(R.id.productdetailsnew_evaluation_more).performClick();
		ProductEvaluationActivity e = open(nextStarted(d));
		ListView lv = e.findViewById(R.id.evaluation_listview);
		assertTrue(texts(e.getWindow().getDecorView()).contains("(12)"));
		// The first load shows 11 rows, although the header counts 12 reviews.
		assertEquals(11, lv.getCount());
		// The screen is its own scroll listener. These calls report a scroll to the end (first
		// visible 0, visible and total both equal to the count) and then an idle state, after
		// which the next page arrives.
		e.onScroll(lv, 0, lv.getCount(), lv.getCount());
		e.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForNetwork();
		assertEquals(12, lv.getCount());
		List<String> last = texts(lv.getAdapter().getView(11, null, lv));
		// The added row at index 11 is the seed's first review, so the list runs in reverse seed
		// order.
		assertTrue(last.contains("第1条评价：面料舒服，做工不错"));
	}
}
