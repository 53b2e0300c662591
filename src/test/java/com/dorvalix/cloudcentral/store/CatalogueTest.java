/*
 * Tests the mall catalogue: search with history, the two-level category tree leading to a product
 * list, filtering and sorting that list and switching it to a grid, and brands by initial letter.
 * Each screen is opened from the intent the previous one started, using StoreTestCase's open, rows
 * and tap. Activities built here are not linked, so results go back by hand through receiveResult,
 * with sent applied to each result intent. The seeded data the class comment describes fixes the
 * row counts checked here.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.store.BrandActivity;
import com.dorvalix.cloudcentral.ui.store.BrandDetailsActivity;
import com.dorvalix.cloudcentral.ui.store.ClassificationFirstActivity;
import com.dorvalix.cloudcentral.ui.store.ClassificationSecondActivity;
import com.dorvalix.cloudcentral.ui.store.ProductFilterActivity;
import com.dorvalix.cloudcentral.ui.store.ProductFilterDialog;
import com.dorvalix.cloudcentral.ui.store.ProductListActivity;
import com.dorvalix.cloudcentral.ui.store.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Search, categories, the product list, brands (seed: 12 T恤 in category 112, one out of stock). */
public class CatalogueTest extends StoreTestCase {

	/**
	 * The mall is part of the home screen, so the home screen is built, the mall menu tapped and
	 * its requests awaited.
	 */
	private HomeFragmentActivity mall() throws Exception {
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		return h;
	}

	/**
	 * The intent the category tree sends for a category, so the filter test can start at category
	 * 112 without walking the tree.
	 */
	static Intent categoryList(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("source", "classification").putExtra("productid", id).putExtra("productname", "T恤");
	}

	@Test
	public void searchKeepsTheTermAndListsWhatMatches() throws Exception {
		HomeFragmentActivity h = mall();
		// The search box is opened by a touch-up event dispatched to the view, not by
		// performClick.
		h.findViewById(R.id.storehome_search_ed).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		SearchActivity s = open(nextStarted(h));
		EditText ed = s.findViewById(R.id.search_search_ed);
		ed.setText("T恤");
		// Only the up half of Enter is sent here; it must start the product list with "T恤" as
		// "content".
		ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent search = nextStarted(s);
		assertEquals("T恤", search.getStringExtra("content"));
		ProductListActivity list = open(search);
		assertTrue(rows((ListView) list.findViewById(R.id.productlist_listview)).contains("纯棉圆领T恤"));

		// A fresh SearchActivity must show exactly one history entry, the term just searched.
		SearchActivity again = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		assertEquals(List.of("T恤"), rows((ListView) again.findViewById(R.id.search_searchhistory_listview)));
	}

	@Test
	public void categoriesLeadToTheProductList() throws Exception {
		HomeFragmentActivity h = mall();
		h.findViewById(R.id.storehome_classification_image).performClick();
		ClassificationFirstActivity first = open(nextStarted(h));
		ListView top = first.findViewById(R.id.classificationfirst_listview);
		assertTrue(rows(top).containsAll(List.of("服装", "数码")));
		// Tapping the first top-level category opens the second level.
		tap(top, 0);
		ClassificationSecondActivity second = open(nextStarted(first));
		ExpandableListView groups = second.findViewById(R.id.classificationsecond_expandablelist);
		// The expandable list shows groups and their children in one flat order, so index 2 is the
		// "T恤" child, which must start the list with category id "112".
		assertEquals(List.of("女装", "连衣裙", "T恤", "男装"), rows(groups));
		tap(groups, 2);
		Intent next = nextStarted(second);
		assertEquals("112", next.getStringExtra("productid"));
		ProductListActivity list = open(next);
		assertTrue(rows((ListView) list.findViewById(R.id.productlist_listview)).contains("纯棉圆领T恤"));
	}

	@Test
	public void filterThenSortKeepsTheFilterAndTheGridShowsTwoPerRow() throws Exception {
		ProductListActivity list = open(categoryList("112"));
		list.findViewById(R.id.productlist_filter_img).performClick();
		Intent toFilter = nextStarted(list);
		ProductFilterActivity filter = open(toFilter);
		ListView groups = filter.findViewById(R.id.product_filter_listview);
		assertEquals(List.of("全部", "品牌", "全部", "材质"), rows(groups));
		tap(groups, 1);
		Intent toDialog = nextStarted(filter);
		ProductFilterDialog dialog = open(toDialog);
		ListView values = dialog.findViewById(R.id.product_filter_dialog_listview);
		assertTrue(rows(values).containsAll(List.of("纯棉", "涤纶")));
		tap(values, 1);
		// The dialog's result goes to the filter screen, and the filter's confirm result then goes
		// to the product list, in the order a device would pass them back.
		shadowOf(filter).receiveResult(toDialog, shadowOf(dialog).getResultCode(), sent(shadowOf(dialog).getResultIntent()));
		filter.findViewById(R.id.product_filter_sure).performClick();
		shadowOf(list).receiveResult(toFilter, shadowOf(filter).getResultCode(), sent(shadowOf(filter).getResultIntent()));
		waitForNetwork();

		// The sort control re-sorts the filtered list. The first row's first text must then be the
		// expected product, and a product the material filter excluded must be absent.
		list.findViewById(R.id.productlist_number).performClick();
		waitForNetwork();
		ListView lv = list.findViewById(R.id.productlist_listview);
		List<String> shown = rows(lv);
		assertEquals("纯棉圆领T恤", texts(lv.getAdapter().getView(0, null, lv)).get(0));
		assertTrue(shown.contains("长绒棉T恤"));
		assertFalse(shown.contains("条纹短袖T恤"));
		// Eight products remain after the filter.
		assertEquals(8, lv.getAdapter().getCount());

		list.findViewById(R.id.productlist_changebutton).performClick();
		// Switching to the grid halves the adapter count from 8 to 4, since each row then holds
		// two products.
		assertEquals(4, lv.getAdapter().getCount());
	}

	@Test
	public void brandsByLetterThenABrandsGoods() throws Exception {
		HomeFragmentActivity h = mall();
		h.findViewById(R.id.storehome_brandview_banner_top).performClick();
		BrandActivity brands = open(nextStarted(h));
		ListView letters = brands.findViewById(R.id.brand_lsitview);
		List<String> index = rows(letters);
		assertTrue(index.containsAll(List.of("A", "B", "X", "Y")));
		// The position of "Y" in the letter index is the row whose tile grid holds that letter's
		// brands; getView builds the row and its first tile is tapped.
		View row = letters.getAdapter().getView(index.indexOf("Y"), null, letters);
		GridView tiles = row.findViewById(R.id.brand_letter_gridview);
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.brand_child_pic).performClick();
		BrandDetailsActivity brand = open(nextStarted(brands));
		List<String> shown = texts(brand.getWindow().getDecorView());
		assertTrue(shown.containsAll(List.of("云织", "YunZhi")));
		GridView goods = brand.findViewById(R.id.branddetails_gridview);
		// The brand detail shows the brand's two names and a grid of seven goods; tapping the
		// first one starts skuid "20001".
		assertEquals(7, goods.getAdapter().getCount());
		tap(goods, 0);
		assertEquals("20001", nextStarted(brand).getStringExtra("skuid"));
	}
}
