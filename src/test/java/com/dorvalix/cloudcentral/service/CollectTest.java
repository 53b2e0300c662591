/*
 * Drives the collection screen from the home screen's person centre after a login, and checks it
 * against the fake server's collects table. The first test reads the three seeded cells and opens
 * one product's detail. It then ticks and unticks cells in edit mode, deletes two, and checks both
 * the grid and the server rows of two users. The second test empties user 10001's collects before
 * opening, so the screen shows its empty view. Every step that reaches the server is followed by
 * waitForNetwork before its result is read.
 */
package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.MyCollectActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;

import org.junit.Test;

import java.util.List;

/** My collection, viewed and edited. */
public class CollectTest extends ServiceTestCase {

	/**
	 * Builds the cell's view fresh from the adapter and passes pos as both position and id, so the
	 * grid's item-click listener gets the same arguments a touch on that cell would give.
	 */
	private static void tap(GridView grid, int pos) {
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	/** My collection as the logged-in user opens it: its row in the person centre. */
	private MyCollectActivity collection() throws Exception {
		logIn("13800000001", "123456");
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_menu_my).performClick();
		// The person-centre tab loads over the network, so the wait comes before its collection
		// row is clicked; the intent that row starts is then opened as its own activity.
		waitForNetwork();
		h.findViewById(R.id.my_central_collection).performClick();
		return open(nextStarted(h));
	}

	@Test
	public void collectionShowsSoldOutAndDeletesPicked() throws Exception {
		MyCollectActivity collect = collection();
		GridView grid = collect.findViewById(R.id.my_collect_products);
		assertEquals(3, grid.getAdapter().getCount());
		View sold = grid.getAdapter().getView(1, null, grid);
		assertTrue(texts(sold).toString(), texts(sold).contains("￥89.00"));
		assertEquals(View.VISIBLE, sold.findViewById(R.id.collect_off).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.collect_off).getVisibility());

		tap(grid, 0);
		Intent detail = nextStarted(collect);
		assertEquals(ProductDetailsNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20007", detail.getStringExtra("skuid"));

		collect.findViewById(R.id.title_call_layout).performClick();
		collect.findViewById(R.id.delete_btn).performClick();
		assertEquals("请选择要删除的收藏", lastToast());
		// a second tap unticks a pick
		tap(grid, 2);
		tap(grid, 2);
		tap(grid, 0);
		tap(grid, 1);
		collect.findViewById(R.id.delete_btn).performClick();
		waitForNetwork();
		assertEquals("删除成功", lastToast());
		// Cell 2 was ticked twice and so unticked, leaving cells 0 and 1 to delete: of three, one
		// remains. The unchanged count for user 10002 shows the delete touched only the logged-in
		// user's rows.
		assertEquals(1, grid.getAdapter().getCount());
		List<String> left = texts(grid.getAdapter().getView(0, null, grid));
		assertTrue(left.toString(), left.contains("印花T恤"));
		assertEquals("20006", server.db.one("collects", "userId", "10001").get("skuId"));
		assertEquals(1, server.db.where("collects", "userId", "10001").size());
		assertEquals(1, server.db.where("collects", "userId", "10002").size());
	}

	@Test
	public void emptyCollectionShowsItsOwnView() throws Exception {
		server.db.t("collects").removeIf(c -> "10001".equals(c.get("userId")));
		MyCollectActivity collect = collection();
		assertEquals(View.GONE, collect.findViewById(R.id.my_collect_products).getVisibility());
		assertTrue(texts(collect.findViewById(R.id.loading_failed)).contains("暂无收藏"));
	}
}
