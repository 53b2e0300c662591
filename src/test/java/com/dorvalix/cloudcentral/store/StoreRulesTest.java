/*
 * Checks store edge cases one screen at a time: a search with no match, a category list whose only
 * page is already loaded, a spec with no stock in the add-to-cart dialog, and tracking an order
 * with no shipment. Each test opens its screen directly with the extras it reads. Where the app
 * writes, it checks the server's tables as well as the screen.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.ShoppingRoadActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.ProductListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules the store jobs rest on: a keyword with no match, the last page, a spec out of stock, no shipment. */
public class StoreRulesTest extends StoreTestCase {

	@Test
	public void aKeywordWithNoMatchSaysSo() throws Exception {
		// source is search and content is the keyword; nothing in the seed matches it, so the list
		// shows its empty message.
		ProductListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("source", "search").putExtra("content", "羽绒服"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("未查询到相关商品"));
	}

	@Test
	public void theLastPageEndsTheList() throws Exception {
		// The intent comes from CatalogueTest.categoryList for category 112, which loads 11 rows.
		ProductListActivity list = open(CatalogueTest.categoryList("112"));
		ListView lv = list.findViewById(R.id.productlist_listview);
		assertEquals(11, lv.getCount());
		// Tapping row 10 starts no screen, so nextStarted gives null.
		tap(lv, 10);
		assertNull(nextStarted(list));
		// Two scrolls to the end, each followed by a network wait, add no rows: the count stays
		// 11, and row 10 is still the last product.
		for (int i = 0; i < 2; i++) {
			list.onScroll(lv, 0, lv.getCount(), lv.getCount());
			list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitForNetwork();
		}
		assertEquals(11, lv.getCount());
		assertTrue(texts(lv.getAdapter().getView(10, null, lv)).contains("长绒棉T恤"));
	}

	@Test
	public void aSpecOutOfStockShowsNoneLeftAndIsNotAdded() throws Exception {
		login();
		ProductDetailsNewActivity d = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsNewActivity.class)
				.putExtra("skuid", "20001"));
		d.findViewById(R.id.productdetailsnew_add_shopcar).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		ListView groups = spec.findViewById(R.id.productdetails_dialog_list);
		groups.getAdapter().getView(0, null, groups);
		GridView sizes = groups.getAdapter().getView(1, null, groups).findViewById(R.id.productdetail_group_gridview);
		// Position 1 of the second group's size grid is the spec with no stock; picking it makes
		// the dialog show 库存 (0) once the network wait ends.
		tap(sizes, 1);
		waitForNetwork();
		assertTrue(texts(spec.getWindow().getDecorView()).contains("库存 (0)"));
		// Pressing sure on that spec gives the not-enough-stock toast, and no cart row for sku
		// 20002 is written.
		spec.findViewById(R.id.productdetails_dialog_sure).performClick();
		waitForNetwork();
		assertEquals("库存不足", toast());
		assertNull(server.db.one("carts", "userId", "10001", "skuId", "20002"));
	}

	@Test
	public void anOrderWithoutAShipmentSaysSoAndClosesTheTracking() throws Exception {
		login();
		ShoppingRoadActivity road = open(new Intent(RuntimeEnvironment.getApplication(), ShoppingRoadActivity.class)
				.putExtra("shopping_road_orderId", "2003"));
		// With no shipment for order 2003, the tracking screen shows an alert when it opens, and
		// pressing its positive button finishes the screen.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂无物流信息", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNetwork();
		assertTrue(road.isFinishing());
	}
}
