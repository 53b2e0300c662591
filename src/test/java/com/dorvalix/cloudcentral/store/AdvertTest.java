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

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** J2 the mall banner's targets: a web page (advert a1) and a product group (advert a2). */
public class AdvertTest extends StoreTestCase {

	@Test
	public void bannerOpensTheWebPageAndTheProductGroup() throws Exception {
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		ViewPager banner = h.findViewById(R.id.storehome_banner_viewpage);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent next = nextStarted(h);
			opened.put(next.getComponent().getClassName(), next);
		}
		AdvertType0Activity web = open(opened.get(AdvertType0Activity.class.getName()));
		assertTrue(texts(web.getWindow().getDecorView()).contains("双十二狂欢"));
		assertEquals(server.page("sale1212"), shadowOf((WebView) web.findViewById(R.id.adverttype0_webview)).getLastLoadedUrl());

		AdvertType1Activity group = open(opened.get(AdvertType1Activity.class.getName()));
		GridView grid = group.findViewById(R.id.adverttype1_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("条纹短袖T恤"));
		grid.performItemClick(null, 1, 1);
		assertEquals("20005", nextStarted(group).getStringExtra("skuid"));
	}
}
