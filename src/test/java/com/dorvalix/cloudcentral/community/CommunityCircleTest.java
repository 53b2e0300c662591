/*
 * Checks the circle screens against the test server: the two tabs of my circles, a circle's member
 * list, and joining and quitting from a circle's page. Screens are built with Robolectric after
 * openHome(...) sets the shop and, when asked, the saved login, and every server call is followed
 * by waitForNetwork(). Lists are read through listOf() and rowTexts(), which build each adapter
 * row afresh, so they reflect the adapter's data rather than what has been laid out on screen.
 */
package com.dorvalix.cloudcentral.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityMemberActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityMyGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** My circles, a circle's members, a circle's page with join/quit. */
public class CommunityCircleTest extends CommunityTestCase {

	private List<String> listOf(CommunityMyGroupActivity a, int tag) {
		// Each tab is a fragment tagged with its own string resource; the list is read from that
		// fragment's view, so the tab must already have been created.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(a.getString(tag));
		return rowTexts((ListView) f.getView().findViewById(R.id.community_my_group_list));
	}

	@Test
	public void myCirclesListJoinedAndManaged() throws Exception {
		openHome(true);
		CommunityMyGroupActivity a = Robolectric.buildActivity(CommunityMyGroupActivity.class).setup().get();
		waitForNetwork();
		// R.string.group_add tags the joined tab, which holds circles the user belongs to but not
		// 潮流穿搭, the circle joined later in another test.
		List<String> joined = listOf(a, R.string.group_add);
		assertTrue(joined.toString(), joined.contains("美食探店"));
		assertTrue(joined.contains("云中央会员"));
		assertFalse(joined.contains("潮流穿搭"));
		// Switching tabs loads the managed list from the server, hence the wait before reading it.
		a.findViewById(R.id.group_manage).performClick();
		waitForNetwork();
		List<String> managed = listOf(a, R.string.group_manage);
		// 云中央会员 appears in both tabs, while 美食探店 is joined but not managed.
		assertTrue(managed.toString(), managed.contains("云中央会员"));
		assertFalse(managed.contains("美食探店"));
	}

	@Test
	public void membersOfACircleAreListed() throws Exception {
		openHome(false);
		CommunityGroupDetailActivity detail = Robolectric.buildActivity(CommunityGroupDetailActivity.class,
				new Intent().putExtra("circleId", "202").putExtra("circleName", "美食探店")).setup().get();
		waitForNetwork();
		detail.findViewById(R.id.community_group_detail_member).performClick();
		// The member screen is built from the intent the detail screen launched, so it gets the
		// circle's extras.
		CommunityMemberActivity a = Robolectric.buildActivity(CommunityMemberActivity.class, nextStarted(detail)).setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.list_view);
		List<String> rows = rowTexts(list);
		assertTrue(rows.toString(), rows.contains("王芳"));
		assertTrue(rows.contains("李明"));
		// the loading footer row opens nothing
		clickRow(list, list.getCount() - 1);
		assertNull(nextStarted(a));
	}

	@Test
	public void joiningACircleMakesItMineAndQuittingUndoesIt() throws Exception {
		openHome(true);
		CommunityGroupDetailActivity a = Robolectric.buildActivity(CommunityGroupDetailActivity.class,
				new Intent().putExtra("circleId", "201").putExtra("circleName", "潮流穿搭")).setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.community_group_detail_list);
		assertTrue(rowTexts(list).contains("冬季大衣怎么搭"));
		// The join button lives in the list's header row at position 0; the view built here keeps
		// its own click handler.
		TextView join = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.community_group_detail_join);
		assertEquals("加入圈子", join.getText().toString());
		// Joining writes a circleMembers row and flips the same button's label to quit.
		join.performClick();
		waitForNetwork();
		assertNotNull(server.db.one("circleMembers", "circleId", "201", "userId", "10001"));
		assertEquals("退出圈子", join.getText().toString());
		CommunityMyGroupActivity mine = Robolectric.buildActivity(CommunityMyGroupActivity.class).setup().get();
		waitForNetwork();
		// A freshly built my-circles screen now lists the joined circle.
		assertTrue(listOf(mine, R.string.group_add).contains("潮流穿搭"));
		// A second tap on the same button quits, deleting the membership row.
		join.performClick();
		waitForNetwork();
		assertNull(server.db.one("circleMembers", "circleId", "201", "userId", "10001"));
	}

	@Test
	public void ownerCannotQuitOwnCircle() throws Exception {
		openHome(true);
		// Circle 203 is the user's own circle.
		CommunityGroupDetailActivity a = Robolectric.buildActivity(CommunityGroupDetailActivity.class,
				new Intent().putExtra("circleId", "203")).setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.community_group_detail_list);
		// The owner gets no join or quit button, while the title-bar action is shown.
		assertEquals(android.view.View.GONE,
				list.getAdapter().getView(0, null, list).findViewById(R.id.community_group_detail_join).getVisibility());
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.title_call_layout).getVisibility());
	}
}
