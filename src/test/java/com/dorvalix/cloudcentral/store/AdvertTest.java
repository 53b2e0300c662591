/*
 * Checks where the mall's adverts lead. Each banner page and each template ad opens its target: a
 * web page titled after the advert, a product detail or a grid of grouped products. A group with
 * no products left shows a toast and opens nothing. The mall is shown inside the home screen after
 * a tap on the mall menu. Its adverts come from the server's seeded data, and the test edits that
 * data in place to build the empty-group case.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.store.AdvertType0Activity;
import com.dorvalix.cloudcentral.ui.store.AdvertType1Activity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Db;

/** The mall banner's targets, a web page (advert a1) and a product group (advert a2), and the template ads'. */
public class AdvertTest extends StoreTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void bannerAndTemplateAdsOpenTheirTargets() throws Exception {
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		ViewPager banner = h.findViewById(R.id.storehome_banner_viewpage);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Each banner page is clicked and its started intent stored under the target class name,
		// so the checks do not depend on page order; a second page with the same target class
		// would replace the first.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent next = nextStarted(h);
			opened.put(next.getComponent().getClassName(), next);
		}
		AdvertType0Activity web = open(opened.get(AdvertType0Activity.class.getName()));
		assertTrue(texts(web.getWindow().getDecorView()).contains("双十二狂欢"));
		// The web advert's WebView must have loaded the server page for "sale1212", and its title
		// text comes from the advert.
		assertEquals(server.page("sale1212"), shadowOf((WebView) web.findViewById(R.id.adverttype0_webview)).getLastLoadedUrl());

		AdvertType1Activity group = open(opened.get(AdvertType1Activity.class.getName()));
		GridView grid = group.findViewById(R.id.adverttype1_gridview);
		// The group advert lists three products; performItemClick gets a null view, since only
		// position 1 is needed to start that product with skuid "20005".
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("条纹短袖T恤"));
		grid.performItemClick(null, 1, 1);
		assertEquals("20005", nextStarted(group).getStringExtra("skuid"));

		// the template ads (seed t1, t2): adType 2 a product, 1 a web page under the template's title, 3 a product group
		h.findViewById(R.id.template_one_img).performClick();
		Intent product = nextStarted(h);
		assertEquals(ProductDetailsNewActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("20016", product.getStringExtra("skuid"));
		// A product template ad starts the product detail with skuid "20016" and type "0".
		assertEquals("0", product.getStringExtra("type"));

		h.findViewById(R.id.template_two_left).performClick();
		web = open(nextStarted(h));
		assertTrue(texts(web.getWindow().getDecorView()).contains("品质生活"));
		assertEquals(server.page("life"), shadowOf((WebView) web.findViewById(R.id.adverttype0_webview)).getLastLoadedUrl());

		h.findViewById(R.id.template_two_right).performClick();
		group = open(nextStarted(h));
		grid = group.findViewById(R.id.adverttype1_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(rows(grid).containsAll(List.of("商务长袖衬衫", "星辰X1智能手机")));
		// One tap on the group template ad leaves the server's advert counter under key "21/ti3"
		// at 1; Db.str reads the stored count as a string.
		assertEquals("1", Db.str(server.db.one("advertCounts", "key", "21/ti3").get("count")));

		// a group whose products are gone opens nothing and says so
		Map<String, Object> ti3 = (Map<String, Object>) ((List<?>) server.db.one("storeTemplates", "id", "t2").get("items")).get(1);
		ti3.put("skus", new ArrayList<Object>());
		// The home screen and mall are rebuilt so the mall reads the edited template.
		h = home();
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		h.findViewById(R.id.template_two_right).performClick();
		assertEquals("未查询到相关商品", toast());
		// nextStarted returns null, so the empty group started no screen at all.
		assertEquals(null, nextStarted(h));
	}
}
