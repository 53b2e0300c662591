/*
 * Exercises the points (云豆) mall end to end. It covers the home's 云豆 tab with its sign-in bonus
 * and paged recommended grid, the list of affordable goods and its sort, adding a points product
 * to the points cart, and paying for points orders from the cart or for a single product. Each
 * test logs in through CartTestCase and seeds balances, goods and cart rows straight into
 * server.db. It then drives the screens and checks both the screen and the user's score, to
 * confirm points are spent only when the balance covers the total.
 */
package com.dorvalix.cloudcentral.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderIntegral;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.MyIntegrationActivity;
import com.dorvalix.cloudcentral.ui.personcenter.order.MyOrderListActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.ShoppingCartActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.integral.ConfirmOrderIntegralActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PaySuccessStoreActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ConfirmOrderOutletActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.storeintegral.ProductIntergalListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Points cart, exchange, points home with sign-in, list and sort, add to points cart. */
public class PointsMallTest extends CartTestCase {

	private static String score(Map<String, Object> points) {
		// The score may be held as a string or a number, so String.valueOf gives one form to
		// compare.
		return String.valueOf(points.get("score"));
	}

	/**
	 * Seeds a balance of 500. Opening the tab signs in, and the header then shows 505, a bonus of
	 * 5.
	 */
	@Test
	public void pointsHomeSignsInOncePerDay() throws Exception {
		loginAs10001();
		addressAndPoints("500");
		// Eight recommended goods are added with rising times. Together with the goods the grid
		// already shows, this is more than the first page holds.
		for (int n = 1; n <= 8; n++) {
			server.db.insert("pointGoods", backend.Db.row("skuId", "r" + n, "prodId", "rp" + n, "name", "推荐" + n,
					"integral", "100", "image", "towel", "time", "2026-01-0" + n + " 10:00:00", "recommend", "1"));
		}
		HomeFragmentActivity home = pointsHome();
		View root = root(home);
		assertEquals("已有505云豆", ((android.widget.TextView) all(root, R.id.integralstore_info_total).get(0)).getText().toString());
		List<String> shown = texts(root);
		assertTrue(shown.contains("家居生活"));
		// the 推荐商品 grid: the recommended points goods, two a row
		ListView grid = (ListView) all(root, R.id.integralstorehome_listview).get(0);
		List<String> goods = grid(grid);
		// The first page starts with three pricier goods, then 推荐8, the latest added row. Ten
		// products, each a name and a price, give 20 texts.
		assertEquals("[蓝牙音箱, 12000云豆, 陶瓷餐具套装, 3000云豆, 竹纤维毛巾, 800云豆, 推荐8, 100云豆]", goods.subList(0, 8).toString());
		assertEquals(20, goods.size());
		// scrolled to the end, page 2 of the recommended goods: the 11th, not the other goods
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// Reports the last row as visible (first visible 0, visible count equal to the total) and
		// then idle, which makes the grid request the next page.
		scroll.onScroll(grid, 0, grid.getCount(), grid.getCount());
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForNetwork();
		goods = grid(grid);
		// Page 2 adds only 推荐1, the earliest of the added rows.
		assertEquals("[推荐1, 100云豆]", goods.subList(20, goods.size()).toString());

		// a second sign-in the same day gives nothing
		pointsHome();
		// Reopening the tab the same day does not raise the score again; it stays at 505.
		assertEquals("505", score(server.db.one("users", "id", "10001")));
	}

	/** The home screen on its 云豆 tab (the points mall home). */
	private HomeFragmentActivity pointsHome() throws Exception {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		// Clicking the 云豆 tab loads the points home; the wait lets its requests, the sign-in among
		// them, finish.
		home.findViewById(R.id.home_menu_cloud).performClick();
		waitForNetwork();
		return home;
	}

	/** The products of the 推荐商品 grid, two a row, as texts. */
	private static List<String> grid(ListView grid) {
		List<String> goods = new ArrayList<String>();
		// Header and footer rows are skipped. Each row view is built fresh and its texts added, so
		// a row of two products adds two names and two prices.
		for (int i = grid.getHeaderViewsCount(); i < grid.getCount() - grid.getFooterViewsCount(); i++) {
			goods.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		return goods;
	}

	private static List<String> names(ProductIntergalListActivity a) {
		ListView lv = a.findViewById(R.id.productlist_listview);
		List<String> out = new ArrayList<String>();
		// Only ProductItem entries contribute names; any other adapter entry is skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ProductItem) {
				out.add(((ProductItem) o).getName());
			}
		}
		return out;
	}

	/**
	 * With 3000 points, the list of what can be exchanged shows an 800 good and hides a 12000 one.
	 * Clicking the number tab re-sorts it by sales, and a name appears once per listed entry, even
	 * twice.
	 */
	@Test
	public void whatICanExchangeSortedByHotSales() throws Exception {
		loginAs10001();
		addressAndPoints("3000");
		HomeFragmentActivity home = pointsHome();
		all(root(home), R.id.integralstore_icon_exchangelayout).get(0).performClick();
		ProductIntergalListActivity a = open(next(home));
		List<String> shown = texts(root(a));
		assertTrue(shown.contains("800云豆"));
		assertFalse(shown.contains("12000云豆"));
		a.findViewById(R.id.productlist_number).performClick();
		waitForNetwork();
		// 热销: by sales, high to low
		assertEquals("[数据线, 竹纤维毛巾, 竹纤维毛巾, 陶瓷餐具套装]", names(a).toString());
	}

	/**
	 * The first product of the grid's first row opens its detail. Exchanging through the spec
	 * dialog adds sku i401 to the cart with type 1.
	 */
	@Test
	public void pointsProductGoesIntoPointsCart() throws Exception {
		loginAs10001();
		HomeFragmentActivity home = pointsHome();
		ListView grid = (ListView) all(root(home), R.id.integralstorehome_listview).get(0);
		View row = grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
		row.findViewById(R.id.recommendintergalproduct_item_linearlayout1).performClick();
		ProductDetailsNewActivity d = open(next(home));
		assertTrue(texts(root(d)).contains("蓝牙音箱"));
		d.findViewById(R.id.productdetailsnew_intergalexchange).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.productdetails_dialog_sure).performClick();
		waitForNetwork();
		assertEquals("成功加入购物车", toast());
		Map<String, Object> cart = server.db.one("carts", "userId", "10001", "type", "1");
		assertEquals("i401", cart.get("skuId"));
	}

	/**
	 * Totals: one i102 at 800 plus two i301 at 300 make 1400. The button at index 0 raises i102 to
	 * 2, so the order comes to 1600 + 600 = 2200.
	 */
	@Test
	public void pointsCartExchangedForGoods() throws Exception {
		loginAs10001();
		addressAndPoints("2000");
		cart("1", "i102", "1");
		cart("1", "i301", "2");
		Intent i = intent(ShoppingCartActivity.class);
		i.putExtra("shopping_cart_type", 1);
		ShoppingCartActivity a = open(ShoppingCartActivity.class, i);
		assertEquals("1400云豆", text(a, R.id.store_bottom_total_price).replace("¥", ""));
		// 编辑 shows the chosen spec of the towel, 粉色, not its first one
		all(root(a), R.id.cart_store_item_edit_new_tv).get(0).performClick();
		waitForNetwork();
		assertTrue(texts(root(a)).toString(), texts(root(a)).contains("粉色"));
		all(root(a), R.id.shopping_cart_minus_add_iv).get(0).performClick();
		waitForNetwork();
		assertEquals("2", server.db.one("carts", "skuId", "i102").get("num"));

		a.findViewById(R.id.store_bottom_total_to_pay).performClick();
		Intent toConfirm = next(a);
		assertEquals(ConfirmOrderOutletActivity.class.getName(), toConfirm.getComponent().getClassName());
		ConfirmOrderOutletActivity c = open(ConfirmOrderOutletActivity.class, toConfirm);
		assertEquals("2200云豆", text(c, R.id.store_bottom_total_price));
		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		// 2200 > 2000: refused, nothing spent
		confirmDialog();
		assertEquals("云豆不足", toast());
		// Raising the balance to 2500 lets the same order through: 2500 − 2200 leaves 300, the
		// order total is 2200 and the user's cart is emptied.
		server.db.one("users", "id", "10001").put("score", "2500");
		c.findViewById(R.id.store_bottom_total_to_pay).performClick();
		confirmDialog();
		MyOrderListActivity list = open(next(c));
		assertEquals("300", score(server.db.one("users", "id", "10001")));
		List<Map<String, Object>> orders = server.db.where("orders", "userId", "10001", "type", "1");
		// The newest order is taken as the last row for this user and type.
		Map<String, Object> order = orders.get(orders.size() - 1);
		assertEquals("2200", order.get("total"));
		assertTrue(texts(root(list)).toString(), texts(root(list)).toString().contains(String.valueOf(order.get("id"))));
		assertTrue(server.db.where("carts", "userId", "10001").isEmpty());
	}

	@Test
	public void pointsCartDeletedThenGoShopping() throws Exception {
		loginAs10001();
		cart("1", "i102", "1");
		cart("1", "i301", "2");
		ShoppingCartActivity a = open(ShoppingCartActivity.class,
				intent(ShoppingCartActivity.class).putExtra("shopping_cart_type", 1));
		assertTrue(texts(root(a)).contains("数据线"));
		a.findViewById(R.id.shopping_cart_title_call_layout).performClick();
		confirmDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitForNetwork();
		assertTrue(server.db.where("carts", "userId", "10001").isEmpty());
		assertFalse(texts(root(a)).contains("数据线"));
		// the empty points cart's 去逛逛 lands on the 云豆 tab
		a.findViewById(R.id.shopping_cart_store_go_shopping).performClick();
		Intent home = next(a);
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		// newIntent delivers the 去逛逛 intent to a running home; the home must land on the 云豆 tab,
		// whose header view is then shown.
		HomeFragmentActivity h = Robolectric.buildActivity(HomeFragmentActivity.class).setup().newIntent(home).get();
		waitForNetwork();
		assertTrue(all(root(h), R.id.integralstore_info_total).get(0).isShown());
	}

	@Test
	public void singleProductExchangedDirectly() throws Exception {
		loginAs10001();
		addressAndPoints("200");
		ConfirmOrderIntegral item = new ConfirmOrderIntegral();
		item.setSkuId("i301");
		item.setProName("数据线");
		item.setAmount("1");
		item.setPrice("300");
		item.setTotal("300");
		Intent i = intent(ConfirmOrderIntegralActivity.class);
		i.putExtra("confirm_order_integral", item);
		ConfirmOrderIntegralActivity c = open(ConfirmOrderIntegralActivity.class, i);
		// 300 > 200: the 云豆不足 dialog leads to my 云豆, nothing is spent
		c.findViewById(R.id.integral_bottom_total_to_pay).performClick();
		confirmDialog();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("云豆不足", ((TextView) refused.findViewById(R.id.content)).getText().toString());
		refused.findViewById(R.id.confirm).performClick();
		assertEquals(MyIntegrationActivity.class.getName(), next(c).getComponent().getClassName());
		assertTrue(c.isFinishing());
		assertEquals("200", score(server.db.one("users", "id", "10001")));
		// With 1000 points, the same intent opens a screen that shows the seeded default address.
		// Paying leads to the success screen, whose order button opens the list containing the
		// newest order's id.
		server.db.one("users", "id", "10001").put("score", "1000");
		c = open(ConfirmOrderIntegralActivity.class, i);
		assertEquals("李明", text(c, R.id.confirm_integral_name));
		c.findViewById(R.id.integral_bottom_total_to_pay).performClick();
		confirmDialog();
		PaySuccessStoreActivity ok = open(next(c));
		assertEquals("700", score(server.db.one("users", "id", "10001")));
		ok.findViewById(R.id.pay_success_store_order).performClick();
		MyOrderListActivity orders = open(next(ok));
		List<Map<String, Object>> mine = server.db.where("orders", "userId", "10001", "type", "1");
		String id = String.valueOf(mine.get(mine.size() - 1).get("id"));
		assertTrue(texts(root(orders)).toString().contains(id));
	}
}
