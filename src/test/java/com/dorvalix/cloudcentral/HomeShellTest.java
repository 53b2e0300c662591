/*
 * Checks the home shell for a shop stored in preferences. Each test saves a shop, builds the home
 * activity and lets its start-up requests settle before asserting. Tab checks find each fragment
 * by a tag equal to the tab's label string. The login checks seed a saved account before the
 * screen opens, so the home screen's own start-up logs in with it, and the server's session map
 * shows whether that happened.
 */
package com.dorvalix.cloudcentral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.circle.CommunityFragment;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.fragment.MainFragment;
import com.dorvalix.cloudcentral.ui.personcenter.PersonCenterFragment;
import com.dorvalix.cloudcentral.ui.store.StoreHomeFragmentNew;
import com.dorvalix.cloudcentral.ui.storeintegral.IntegralStoreFragment;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.MallServer;

/** The home shell once a shop is chosen: tabs, session init and silent login. */
public class HomeShellTest extends ServerTestCase {

	private HomeFragmentActivity openHome(String shopId) throws Exception {
		Shop shop = new Shop();
		shop.setId(shopId);
		shop.setName("门店" + shopId);
		// The shop is saved before the activity is built, so the shop a test picks (1 or 3) is the
		// one the home screen starts with.
		new SharePref_Shop(RuntimeEnvironment.getApplication()).saveShop(shop);
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		return home;
	}

	private Fragment shown(HomeFragmentActivity home, int label) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(home.getString(label));
		// A fragment that is still in the manager but detached or not added counts as not shown,
		// so a tab left behind returns null instead of a false match.
		return f != null && f.isAdded() && !f.isDetached() ? f : null;
	}

	@Test
	public void bottomTabsOpenTheirFragments() throws Exception {
		HomeFragmentActivity home = openHome("1");
		assertTrue(shown(home, R.string.home_menu_main) instanceof MainFragment);
		// Each row pairs a bottom-menu view id with the label used as its fragment's tag; kinds
		// holds the fragment class expected at the same index.
		int[][] tabs = { { R.id.home_menu_mall, R.string.home_menu_mall }, { R.id.home_menu_cloud, R.string.home_menu_cloud },
				{ R.id.home_menu_shopping, R.string.home_menu_shopping }, { R.id.home_menu_my, R.string.home_menu_my } };
		Class<?>[] kinds = { StoreHomeFragmentNew.class, IntegralStoreFragment.class, CommunityFragment.class,
				PersonCenterFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i][0]).performClick();
			// The looper runs after every click, because a tab's fragment may start requests as it
			// attaches.
			waitForNetwork();
			assertTrue(kinds[i].isInstance(shown(home, tabs[i][1])));
		}
	}

	@Test
	public void savedAccountLogsInSilentlyAndKeysChain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The password is saved as the 32-character MD5 string of the plain text, before openHome,
		// so the home screen's start-up can log in with it.
		new SharePref(app).saveAccountInfo("13800000001", SecurityUtils.get32MD5Str("123456"));
		openHome("1");
		assertTrue(Global.isLogin(app));
		assertEquals("10001", Global.getUserId(app));
		assertEquals("李明", new SharePref(app).getNickName());
		// a "simple" value is encoded with the session key the server handed out
		String session = server.sessions.get("10001");
		// encode2Str takes no key, so it uses the key the client stored; decoding with the
		// server's session for user 10001 round-trips only if the client kept exactly that key.
		assertEquals("10001", MallServer.decode(SecurityUtils.encode2Str("10001"), session));
	}

	@Test
	public void wrongSavedPasswordLeavesTheUserLoggedOut() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This is the same account with the hash of a different password, so the silent login must
		// fail; an empty session map shows the server issued no session at all.
		new SharePref(app).saveAccountInfo("13800000001", SecurityUtils.get32MD5Str("654321"));
		openHome("1");
		assertFalse(Global.isLogin(app));
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void shopWithoutFloorsShowsNoFloorGuide() throws Exception {
		// Shop 1's home screen shows "1F", but shop 3 has no floors, so the label must be missing
		// here.
		HomeFragmentActivity home = openHome("3");
		assertFalse(texts(home.getWindow().getDecorView()).contains("1F"));
	}
}
