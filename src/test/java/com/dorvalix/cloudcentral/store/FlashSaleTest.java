/*
 * Checks the mall tab's flash-sale strip against the server's flashSales rows: which groups get a
 * card, how each card counts down, and what the schedule screen it opens lists. The first test
 * reads the strip after a tab switch and follows a card into StoreKillActivity and then a product
 * page. The second changes the seed, refreshes by stopping and restarting the home screen, then
 * recreates it. Before any time is read, one second of main-looper time is advanced so the
 * countdown has ticked once.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.StoreKillActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

/** The flash-sale strip of the mall tab and the schedule it opens (seed: f1 running, f2 of 2 skus, f3 in 5 h). */
public class FlashSaleTest extends StoreTestCase {

	@Test
	public void stripCountsDownEachGroupAndOpensTheSchedule() throws Exception {
		HomeFragmentActivity h = home();
		h.findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		ViewGroup strip = h.findViewById(R.id.storehome_horizontalscrollview_layout);
		// Three groups are seeded but two cards show; f2, with two skus, gets none.
		assertEquals(2, strip.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("抢购进行中", text(strip.getChildAt(0), R.id.storekill_item_name));
		String t = text(strip.getChildAt(1), R.id.storekill_item_time);
		// f3 starts in 5 h, so after one tick the card reads 04:59:xx; only the hours and minutes
		// are pinned.
		assertTrue(t, t.startsWith("04:59:"));

		strip.getChildAt(0).performClick();
		StoreKillActivity k = open(nextStarted(h));
		ListView lv = k.findViewById(R.id.storekill_activity_listview);
		assertEquals(2, lv.getAdapter().getCount());
		List<String> running = texts(lv.getAdapter().getView(0, null, lv));
		// The running group lists each sku with its stock, down to a sold-out one at 还剩0件; the
		// upcoming one shows only its total, 共5件.
		assertTrue(running.contains("抢购进行中") && running.contains("还剩38件") && running.contains("还剩0件"));
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("共5件"));

		// a sku of the running sale opens its product page
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.storekillactivity_item_2).performClick();
		Intent p = nextStarted(k);
		assertEquals(ProductDetailsNewActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("20006", p.getStringExtra("skuid"));
		assertTrue(texts(open(p).getWindow().getDecorView()).contains("印花T恤"));
	}

	@Test
	public void stripFollowsARefreshWithFewerCardsAndARecreatedScreen() throws Exception {
		ActivityController<HomeFragmentActivity> c = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		c.get().findViewById(R.id.home_menu_mall).performClick();
		waitForNetwork();
		// f1 is down to two skus: of the same three groups only f3 keeps a card
		((List<?>) server.db.one("flashSales", "id", "f1").get("skus")).remove(2);
		// Stopping and resuming the screen makes the mall tab load again, and the strip must drop
		// f1's card, not keep the old views.
		c.pause().stop().restart().start().resume();
		waitForNetwork();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup strip = c.get().findViewById(R.id.storehome_horizontalscrollview_layout);
		assertEquals(1, strip.getChildCount());
		assertTrue(text(strip.getChildAt(0), R.id.storekill_item_time).startsWith("04:59:"));

		// a turned screen builds the strip anew, and only the new screen listens for the cart count
		c.recreate();
		waitForNetwork();
		strip = c.get().findViewById(R.id.storehome_horizontalscrollview_layout);
		assertEquals(1, strip.getChildCount());
		int listening = 0;
		// Counts receivers registered for the cart-count action. A count of 2 would mean the
		// destroyed screen kept its registration.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			listening += w.intentFilter.hasAction("com.600280.action.NEW_BROADCAST") ? 1 : 0;
		}
		assertEquals(1, listening);
	}

	/**
	 * Text of the TextView with id under v; it throws if that view is missing or is not a
	 * TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
