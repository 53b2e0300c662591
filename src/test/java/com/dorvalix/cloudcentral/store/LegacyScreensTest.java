/*
 * Opens screens by intent with the extras they read, and checks that each one loads from the mock
 * server and links onward. The links run from the special-sale list to one sale's goods, to a
 * theme pavilion, and from the old product page to its web, params and design screens. The old
 * mall home fragment is also placed into the home activity. Each link is checked through the
 * extras of the next started intent, which is then often opened in turn.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductDetailsResponse;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsActivity;
import com.dorvalix.cloudcentral.ui.store.ProductParamsActivity;
import com.dorvalix.cloudcentral.ui.store.ProductWebViewActivity;
import com.dorvalix.cloudcentral.ui.store.ShejiNcActivity;
import com.dorvalix.cloudcentral.ui.store.StoreHomeFragment;
import com.dorvalix.cloudcentral.ui.store.StoreSpecialSaleActivity;
import com.dorvalix.cloudcentral.ui.store.ThemePavilionTabsActivity;
import com.dorvalix.cloudcentral.ui.store.TopicSalesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The old screens nothing opens, opened with the extras they read: special sales, a sale's goods, a theme pavilion,
 * the old product page with its detail screens, the old mall home. */
public class LegacyScreensTest extends StoreTestCase {

	@Test
	public void specialSalesThemeAndTheOldProductPageOpen() throws Exception {
		StoreSpecialSaleActivity sales = open(new Intent(RuntimeEnvironment.getApplication(), StoreSpecialSaleActivity.class));
		ListView lv = sales.findViewById(R.id.store_specialsale_listview_id);
		// Row 1 is the sale ss1, as the started intent's id extra shows.
		tap(lv, 1);
		Intent toSale = nextStarted(sales);
		assertEquals("ss1", toSale.getStringExtra("id"));
		TopicSalesActivity sale = open(toSale);
		assertTrue(rows((ListView) sale.findViewById(R.id.adverttype1_gridview)).containsAll(List.of("真丝连衣裙", "商务长袖衬衫")));

		ThemePavilionTabsActivity theme = open(new Intent(RuntimeEnvironment.getApplication(), ThemePavilionTabsActivity.class)
				.putExtra("themeId", "th1").putExtra("themeName", "夏日T恤"));
		// The title comes from the themeName extra; the other texts are loaded for th1.
		assertTrue(texts(theme.getWindow().getDecorView()).containsAll(List.of("夏日T恤", "纯棉", "涤纶", "纯棉圆领T恤", "¥99.00")));

		ProductDetailsActivity old = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
				.putExtra("skuid", "20016").putExtra("type", "0"));
		// 商品评价（1） counts the product's one review.
		assertTrue(texts(old.getWindow().getDecorView()).containsAll(List.of("真丝连衣裙", "¥399.00", "商品评价（1）")));
		// its 图文详情 row opens the product's page; the old detail screens take the product the server sent
		old.findViewById(R.id.productdetails_product_layout).performClick();
		ProductWebViewActivity page = open(nextStarted(old));
		// The web screen loads the product's detail page as the server's page helper builds its
		// URL.
		assertEquals(server.page("detailp13"), shadowOf((WebView) page.findViewById(R.id.productwebview_webview)).getLastLoadedUrl());
		// Reads the page's private product field so the detail screens get the same object the
		// server sent, passed as the extra they read.
		ProductDetailsResponse product = ReflectionHelpers.getField(old, "mProductDetail");
		ProductParamsActivity params = open(new Intent(RuntimeEnvironment.getApplication(), ProductParamsActivity.class)
				.putExtra("productdetail", product));
		assertTrue(rows((ListView) params.findViewById(R.id.productparams_listview)).contains("中国"));
		ShejiNcActivity nc = open(new Intent(RuntimeEnvironment.getApplication(), ShejiNcActivity.class)
				.putExtra("product", product).putExtra("skuid", "20016").putExtra("type", "0"));
		assertEquals(server.page("detailp13"), shadowOf((WebView) nc.findViewById(R.id.shejinc_webview)).getLastLoadedUrl());

		HomeFragmentActivity h = home();
		// executePendingTransactions makes the fragment's views exist before findViewById, and the
		// wait lets its loads answer.
		h.getSupportFragmentManager().beginTransaction().replace(R.id.content, new StoreHomeFragment()).commit();
		h.getSupportFragmentManager().executePendingTransactions();
		waitForNetwork();
		// The storehome_active1 view opens the same sale, ss1.
		h.findViewById(R.id.storehome_active1).performClick();
		assertEquals("ss1", nextStarted(h).getStringExtra("id"));
		// the strip shows the recommended goods, and one opens its product page
		ViewGroup strip = h.findViewById(R.id.storehome_horizontalscrollview_layout);
		assertTrue(texts(strip).contains("¥99.00"));
		strip.getChildAt(0).performClick();
		assertEquals("20001", nextStarted(h).getStringExtra("skuid"));

		// a term searched from the box is kept, and coming back from its results restores the home page
		EditText box = h.findViewById(R.id.storehome_search_ed);
		box.setText("连衣裙");
		// ENTER down and up on the box runs the search, which starts the results screen for a
		// result with the term as content.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent results = shadowOf(h).peekNextStartedActivityForResult().intent;
		assertEquals("连衣裙", results.getStringExtra("content"));
		// A cancelled result coming back from the results screen clears the box.
		shadowOf(h).receiveResult(results, Activity.RESULT_CANCELED, null);
		assertEquals("", box.getText().toString());
		// A new fragment reads the kept history, with the term at position 0.
		h.getSupportFragmentManager().beginTransaction().replace(R.id.content, new StoreHomeFragment()).commit();
		h.getSupportFragmentManager().executePendingTransactions();
		ListView history = h.findViewById(R.id.search_searchhistory_listview);
		assertEquals("连衣裙", history.getAdapter().getItem(0));
	}
}
