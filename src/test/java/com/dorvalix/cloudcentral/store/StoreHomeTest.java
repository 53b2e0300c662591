/*
 * Opens the mall tab from the home screen and, after the network wait, checks that the 品质生活
 * template text appears and the info layout is visible.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;

import org.junit.Test;

import java.util.List;

/** Mall home. */
public class StoreHomeTest extends StoreTestCase {

	@Test
	public void mallTabShowsTemplatesAndHotSale() throws Exception {
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		List<String> shown = texts(h.getWindow().getDecorView());
		assertTrue(shown.contains("品质生活"));
		assertEquals(View.VISIBLE, h.findViewById(R.id.storehome_info_layout).getVisibility());
	}
}
