/*
 * Drives the app's first start screen by screen under Robolectric against the test server. Each
 * activity is built from the intent the one before it started, and the paused main looper is
 * advanced until requests or timers settle. The next screen is then checked by its class name. A
 * network location is planted before the launcher opens, so the shop list can be ordered by
 * distance. A second test checks that leaving the loading screen early stops its delayed hand-off.
 */
package com.dorvalix.cloudcentral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.ChoiceShopActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.PageLoadingActivity;
import com.dorvalix.cloudcentral.ui.home.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: launcher → loading → shop choice
 * (first run) → home; prints the texts the home screen shows.
 */
public class AppStartTest extends ServerTestCase {

	@Test
	public void startFollowsToHomeScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A network-provider fix with a current timestamp is enabled and set as the last known
		// location, so a screen that asks the location manager for a recent position finds one
		// without waiting for an update.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);


		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitForNetwork();
		Intent loading = nextStarted(welcome);
		assertEquals(PageLoadingActivity.class.getName(), loading.getComponent().getClassName());
		// The count must be exactly 1, so a repeated request from the launcher would also fail
		// here.
		assertEquals(1, server.db.where("advertCounts", "key", "99/").size());

		PageLoadingActivity page = Robolectric.buildActivity(PageLoadingActivity.class, loading).setup().get();
		// The loading screen moves on only after a delay, not after a request, so the paused
		// looper is advanced 2.1 seconds of virtual time; a shorter idle leaves nextStarted
		// returning null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent choice = nextStarted(page);
		assertEquals(ChoiceShopActivity.class.getName(), choice.getComponent().getClassName());

		ChoiceShopActivity shops = Robolectric.buildActivity(ChoiceShopActivity.class, choice).setup().get();
		waitForNetwork();
		ExpandableListView list = shops.findViewById(R.id.list_shop);
		assertTrue(list.getCount() > 0);
		// the first shop listed, the nearest one
		int group = list.getExpandableListAdapter().getChildrenCount(0) > 0 ? 0 : 1;
		// The child's packed position is turned into a flat list position because performItemClick
		// and the adapter work on the flattened list, where each group header takes a row of its
		// own.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		// The row view is built from the adapter and passed with its id, the same arguments a real
		// tap hands to the list's item-click listener.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		// Picking a shop stores its id before the home screen opens, so the shop nearest the
		// planted position must be server shop "1".
		assertEquals("1", new SharePref_Shop(app).getShopID());
		Intent home = nextStarted(shops);
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());

		HomeFragmentActivity main = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup().get();
		waitForNetwork();
		// texts keeps only visible, non-empty TextViews, so labels in hidden views do not count.
		List<String> shown = texts(main.getWindow().getDecorView());
		System.out.println("Home screen shows: " + shown);
		// Both texts depend on the chosen shop (HomeShellTest shows shop 3 without "1F") and are
		// checked only after waitForNetwork.
		assertTrue(shown.contains("1F"));
		assertTrue(shown.contains("国际名品"));
	}

	@Test
	public void backOnTheLoadingScreenOpensNothingMore() throws Exception {
		// setup runs create, start and resume, so the loading screen's delay is already scheduled
		// when back is pressed.
		ActivityController<PageLoadingActivity> c = Robolectric.buildActivity(PageLoadingActivity.class).setup();
		c.get().onBackPressed();
		// The activity is taken through destroy before time is advanced; if the pending hand-off
		// were still live, idling 2.1 seconds would start the next screen and nextStarted would
		// not be null.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(nextStarted(c.get()));
	}
}
