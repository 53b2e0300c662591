/*
 * Robolectric tests of the interest-group screens: the group square, the my-groups list, one
 * group's page, the joined-groups feed, comments and the profile screen. Each test logs in through
 * openHome, often saves a nickname with setProfile because joining, quitting and commenting all
 * pass through that gate, then drives the screen and checks both the UI and the fake server's
 * tables such as circleMembers, praises and comments. rowWith finds list rows by their visible
 * text, so the checks do not depend on row order.
 */
package com.dorvalix.cloudcentral.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.ui.group.CommentActivity;
import com.dorvalix.cloudcentral.ui.group.GroupDetailActivity;
import com.dorvalix.cloudcentral.ui.group.GroupDynamicFragment;
import com.dorvalix.cloudcentral.ui.group.GroupHomeActivity;
import com.dorvalix.cloudcentral.ui.group.GroupPersonSettingActivity;
import com.dorvalix.cloudcentral.ui.group.GroupSquareListActivity;
import com.dorvalix.cloudcentral.ui.home.CouponTicketActivity;
import com.dorvalix.cloudcentral.ui.home.MoreIconActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Interest groups: square, lists, a group, joined feed, comments, profile. */
public class GroupTest extends CommunityTestCase {

	/** The first-time profile screen the group gates open: types a nickname and signature and saves. */
	private GroupPersonSettingActivity setProfile(Intent intent, String nick, String sign) throws Exception {
		// Saving closes the screen on success and leaves it open on refusal. Callers check
		// isFinishing to tell the two apart.
		GroupPersonSettingActivity a = Robolectric.buildActivity(GroupPersonSettingActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.nick_name)).setText(nick);
		((EditText) a.findViewById(R.id.person_sign)).setText(sign);
		a.findViewById(R.id.title_call_layout).performClick();
		waitForNetwork();
		return a;
	}

	/**
	 * Walks the adapter's rows from 0 until one contains the text. Callers only pass texts they
	 * know are listed.
	 */
	private static View rowWith(ListView list, String text) {
		int row = 0;
		while (!texts(list.getAdapter().getView(row, null, list)).contains(text)) {
			row++;
		}
		// Builds the found row again to return it, because the views built inside the loop are
		// thrown away.
		return list.getAdapter().getView(row, null, list);
	}

	@Test
	public void profileSettingSavesNicknameAndSignature() throws Exception {
		openHome(true);
		GroupPersonSettingActivity a = setProfile(new Intent(), "小李", "爱运动");
		assertTrue(a.isFinishing());
		// The nickname and signature must reach user 10001 on the server as "nickname" and "desc",
		// and the nickname must also be kept locally through Global.
		assertEquals("小李", server.db.one("users", "id", "10001").get("nickname"));
		assertEquals("爱运动", server.db.one("users", "id", "10001").get("desc"));
		assertEquals("小李", Global.getNickName(app()));
	}

	@Test
	public void nicknameInUseIsRefused() throws Exception {
		openHome(true);
		// The nickname already belongs to another seeded user, so the save is refused. The screen
		// stays open and the server keeps the user's original nickname.
		GroupPersonSettingActivity a = setProfile(new Intent(), "王芳", "");
		assertFalse(a.isFinishing());
		assertEquals("李明", server.db.one("users", "id", "10001").get("nickname"));
	}

	@Test
	public void squareJoinsAHotGroupAfterTheNicknameGate() throws Exception {
		openHome(true);
		MoreIconActivity more = Robolectric.buildActivity(MoreIconActivity.class, new Intent().putStringArrayListExtra(
				"iconList", new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9")))).setup().get();
		more.findViewById(R.id.home_circles).performClick();
		GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, nextStarted(more)).setup().get();
		waitForNetwork();
		LinearLayout hot = home.findViewById(R.id.hot_group_content);
		// Two hot groups are seeded. Child 0 is one the user has already joined, so it offers
		// quitting, while child 1 (group 303) is not joined yet.
		assertEquals(2, hot.getChildCount());
		View reading = hot.getChildAt(1);
		assertTrue(texts(reading).contains("读书会"));
		assertTrue(texts(hot.getChildAt(0)).contains("退出圈子"));
		TextView join = reading.findViewById(R.id.join_group);
		assertEquals("加入圈子", join.getText().toString());
		// The first join press starts the profile gate instead of joining. After the profile is
		// saved, the same view is pressed again and this time it joins.
		join.performClick();
		Intent gate = nextStarted(home);
		assertEquals(GroupPersonSettingActivity.class.getName(), gate.getComponent().getClassName());
		setProfile(gate, "小李", "");
		join.performClick();
		waitForNetwork();
		assertNotNull(server.db.one("circleMembers", "circleId", "303", "userId", "10001"));
		// The container is looked up again because the join rebuilds its rows. The full list of
		// texts is the failure message.
		assertTrue(texts(home.findViewById(R.id.hot_group_content)).toString(),
				texts(((LinearLayout) home.findViewById(R.id.hot_group_content)).getChildAt(1)).contains("退出圈子"));
	}

	@Test
	public void myGroupsListQuitRemovesTheRow() throws Exception {
		openHome(true);
		setProfile(new Intent(), "小李", "");
		GroupSquareListActivity a = Robolectric
				.buildActivity(GroupSquareListActivity.class, new Intent().putExtra("type", "1")).setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.list_view);
		List<String> rows = rowTexts(list);
		assertTrue(rows.toString(), rows.contains("运动健身"));
		assertFalse(rows.contains("读书会"));
		rowWith(list, "运动健身").findViewById(R.id.join_or_quit).performClick();
		waitForNetwork();
		// Quitting deletes the membership on the server and removes the row from the list.
		assertNull(server.db.one("circleMembers", "circleId", "302", "userId", "10001"));
		assertFalse(rowTexts(list).contains("运动健身"));
	}

	@Test
	public void quittingAGroupNotJoinedIsRefused() throws Exception {
		openHome(true);
		setProfile(new Intent(), "小李", "");
		GroupSquareListActivity a = Robolectric
				.buildActivity(GroupSquareListActivity.class, new Intent().putExtra("type", "1")).setup().get();
		waitForNetwork();
		// meanwhile the membership ends elsewhere: the row still offers 退出
		server.db.t("circleMembers").remove(server.db.one("circleMembers", "circleId", "302", "userId", "10001"));
		ListView list = a.findViewById(R.id.list_view);
		rowWith(list, "运动健身").findViewById(R.id.join_or_quit).performClick();
		waitForNetwork();
		assertEquals("您未加入该圈子", toast());
		assertTrue(rowTexts(list).contains("运动健身"));
	}

	@Test
	public void groupPageShowsInfoTopicsAndJoins() throws Exception {
		openHome(true);
		setProfile(new Intent(), "小李", "");
		GroupDetailActivity a = Robolectric.buildActivity(GroupDetailActivity.class, new Intent()
				.putExtra("circleId", "301").putExtra("circleName", "亲子乐园").putExtra("groupType", "2")).setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.list_view);
		View head = list.getAdapter().getView(0, null, list);
		assertTrue(texts(head).contains("带娃逛商场"));
		// Before the join, the header's user field reads "1".
		assertEquals("1", ((TextView) head.findViewById(R.id.user)).getText().toString());
		assertTrue(rowTexts(list).contains("儿童乐园周末开放"));
		head.findViewById(R.id.join_or_quit).performClick();
		waitForNetwork();
		assertNotNull(server.db.one("circleMembers", "circleId", "301", "userId", "10001"));
		// Row 1 is the first topic under the header. Its praise must be stored for article 603 and
		// user 10001.
		list.getAdapter().getView(1, null, list).findViewById(R.id.praise).performClick();
		waitForNetwork();
		assertNotNull(server.db.one("praises", "articleId", "603", "userId", "10001"));

		// the campaign, goods and coupon topics open what they link
		rowWith(list, "亲子周末").findViewById(R.id.campaign_topic).performClick();
		Intent event = nextStarted(a);
		// The screen class and the "sid" extra are joined into one string, so a single assert
		// checks both.
		assertEquals(ShopEventActivity.class.getName() + "e2", event.getComponent().getClassName() + event.getStringExtra("sid"));
		rowWith(list, "纯棉圆领T恤").findViewById(R.id.goods).performClick();
		Intent goods = nextStarted(a);
		assertEquals(ProductDetailsNewActivity.class.getName() + "20001",
				goods.getComponent().getClassName() + goods.getStringExtra("skuid"));
		rowWith(list, "外婆家满100减20").findViewById(R.id.coupon).performClick();
		// The coupon topic starts the ticket screen only after a network round, and it passes the
		// fetched CouponTicket as a serializable extra.
		waitForNetwork();
		Intent ticket = nextStarted(a);
		assertEquals(CouponTicketActivity.class.getName(), ticket.getComponent().getClassName());
		assertEquals("t1", ((CouponTicket) ticket.getSerializableExtra("ticket")).getId());
	}

	@Test
	public void joinedFeedShowsTopicsOfMyGroupsAndSavesProfile() throws Exception {
		openHome(true);
		// No profile is saved in this test, so the local nickname checked below can only come from
		// the data the screen loads.
		GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class).setup().get();
		waitForNetwork();
		home.findViewById(R.id.dynamic).performClick();
		waitForNetwork();
		// Pressing the dynamic tab adds the feed fragment under its class name as the tag, which
		// is how it is found here.
		GroupDynamicFragment feed = (GroupDynamicFragment) home.getSupportFragmentManager()
				.findFragmentByTag(GroupDynamicFragment.class.getName());
		List<String> rows = rowTexts((ListView) feed.getView().findViewById(R.id.list_view));
		assertTrue(rows.toString(), rows.contains("今晚七点健身房见"));
		// Only topics of joined groups are shown, so topics of group 301, which the user has not
		// joined, are missing.
		assertFalse(rows.contains("儿童乐园周末开放"));
		assertEquals("李明", Global.getNickName(app()));
	}

	@Test
	public void commentIsAddedOnTop() throws Exception {
		openHome(true);
		setProfile(new Intent(), "小李", "");
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("articleId", "601"))
				.setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.list_view);
		assertTrue(rowTexts(list).contains("不见不散"));
		((EditText) a.findViewById(R.id.input_content)).setText("加油");
		a.findViewById(R.id.send).performClick();
		waitForNetwork();
		// Article 601 already had one comment on the server, so there are two after the send, and
		// the new one is drawn at row 0.
		assertEquals(2, server.db.where("comments", "articleId", "601").size());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("加油"));
	}

	@Test
	public void commentWithoutANicknameAsksForOne() throws Exception {
		openHome(true);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("articleId", "601"))
				.setup().get();
		waitForNetwork();
		((EditText) a.findViewById(R.id.input_content)).setText("加油");
		a.findViewById(R.id.send).performClick();
		waitForNetwork();
		// Without a nickname, sending opens the profile gate instead, and the server keeps its
		// single comment.
		assertEquals(GroupPersonSettingActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(1, server.db.where("comments", "articleId", "601").size());
	}
}
