/*
 * Exercises the shopping-circle tab of the home screen: the circle square when logged out, the
 * feed of topics from joined circles when logged in, and the hot-circle list. openTab() clicks the
 * bottom menu entry and then finds the fragment by its tag, so tests work on the fragment's view
 * after the network wait. Clicks that start another screen are checked through nextStarted(home).
 */
package com.dorvalix.cloudcentral.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.circle.CommunityCircleListActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityFragment;
import com.dorvalix.cloudcentral.ui.circle.CommunityMyGroupActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The shopping-circle tab: square, joined feed, category list. */
public class CommunityTabTest extends CommunityTestCase {

	private CommunityFragment openTab(HomeFragmentActivity home) throws Exception {
		// The tab's fragment exists only after its menu entry is clicked, and its data arrives
		// after the wait.
		home.findViewById(R.id.home_menu_shopping).performClick();
		waitForNetwork();
		// The fragment is tagged with the same string as the menu entry.
		return (CommunityFragment) home.getSupportFragmentManager()
				.findFragmentByTag(home.getString(R.string.home_menu_shopping));
	}

	@Test
	public void squareShowsCirclesAndDynamicNeedsLogin() throws Exception {
		HomeFragmentActivity home = openHome(false);
		CommunityFragment tab = openTab(home);
		List<String> shown = texts(tab.getView());
		assertTrue(shown.toString(), shown.contains("潮流穿搭"));
		assertTrue(shown.contains("美食探店"));
		// 亲子乐园 is not shown in the square.
		assertFalse(shown.contains("亲子乐园"));
		tab.getView().findViewById(R.id.dynamic).performClick();
		// Without a saved login the feed button sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void dynamicFeedShowsTopicsOfJoinedCircles() throws Exception {
		HomeFragmentActivity home = openHome(true);
		CommunityFragment tab = openTab(home);
		tab.getView().findViewById(R.id.dynamic).performClick();
		waitForNetwork();
		ListView list = tab.getView().findViewById(R.id.list_view);
		List<String> rows = rowTexts(list);
		// The feed holds topics from joined circles only, so a topic from 潮流穿搭 is absent.
		assertTrue(rows.toString(), rows.contains("三楼新开的面馆很好吃"));
		assertTrue(rows.contains("会员日积分翻倍"));
		assertFalse(rows.contains("冬季大衣怎么搭"));
		// Loading the feed also saves the count of joined circles, here 2.
		assertEquals(2, new SharePref(app()).getAddCircleCount());
		// the header's count opens my circles; a topic row opens its details
		list.getAdapter().getView(0, null, list).findViewById(R.id.group_count).performClick();
		assertEquals(CommunityMyGroupActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		clickRow(list, 1);
		// Row 1 is the newest topic, 502, passed to the details screen as extra id.
		assertEquals("502", nextStarted(home).getStringExtra("id"));
		// the loading footer row opens nothing
		clickRow(list, list.getCount() - 1);
		assertNull(nextStarted(home));
	}

	@Test
	public void hotCircleListPagesByType() throws Exception {
		HomeFragmentActivity home = openHome(false);
		openTab(home).getView().findViewById(R.id.community_square_hot).performClick();
		Intent intent = nextStarted(home);
		// The hot button asks for list type "3".
		assertEquals("3", intent.getStringExtra("type"));
		CommunityCircleListActivity a = Robolectric.buildActivity(CommunityCircleListActivity.class, intent).setup().get();
		waitForNetwork();
		List<String> rows = rowTexts((ListView) a.findViewById(R.id.list_view));
		assertTrue(rows.toString(), rows.contains("美食探店"));
		// That type lists 美食探店 but not 潮流穿搭.
		assertFalse(rows.contains("潮流穿搭"));
	}
}
