/*
 * Covers a community topic against the test server: its details with praise, vote and comments,
 * replies, actions on feed rows, the owner's pin and delete, and reporting. openTopic() builds the
 * details screen for a topic id and waits for its data; later opens of the same id show what the
 * server kept. Row views are built from the adapters, and choices in pop-up menus are made through
 * the latest AlertDialog, so each menu must be opened just before its item is clicked.
 */
package com.dorvalix.cloudcentral.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.ui.circle.ComminityReportActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityTopicDetailsActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A community topic: details, praise, vote, comment, actions from a list, report. */
public class CommunityTopicTest extends CommunityTestCase {

	private CommunityTopicDetailsActivity openTopic(String id) throws Exception {
		// The topic id travels as extra id, the same extra the feed passes.
		CommunityTopicDetailsActivity a = Robolectric
				.buildActivity(CommunityTopicDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		waitForNetwork();
		return a;
	}

	@Test
	public void topicShowsCommentsAndTakesPraiseVoteAndComment() throws Exception {
		openHome(true);
		CommunityTopicDetailsActivity a = openTopic("502");
		ListView list = a.findViewById(R.id.list_view);
		// Row 0 of the details list is the topic header.
		View head = list.getAdapter().getView(0, null, list);
		assertTrue(texts(head).contains("周末要不要一起去吃火锅？"));
		a.findViewById(R.id.community_dynamic_detail_zanlayout).performClick();
		// Two taps on agree leave a single vote for the user, as the votes count shows.
		head.findViewById(R.id.agree).performClick();
		head.findViewById(R.id.agree).performClick();
		a.findViewById(R.id.community_dynamic_detail_judgelayout).performClick();
		((EditText) a.findViewById(R.id.input_content)).setText("  我报名  ");
		a.findViewById(R.id.send).performClick();
		waitForNetwork();
		assertNotNull(server.db.one("praises", "articleId", "502", "userId", "10001"));
		assertEquals(1, server.db.where("votes", "articleId", "502").size());
		assertEquals("我报名", server.db.one("comments", "articleId", "502").get("content"));
		assertTrue(rowTexts(list).contains("我报名"));
		// The comment counter rises to 1.
		assertEquals("1", ((TextView) a.findViewById(R.id.community_dynamic_detail_judgetxt)).getText().toString());

		// a fresh read shows what the server kept: praised once, voted, one comment
		CommunityTopicDetailsActivity again = openTopic("502");
		// A second screen reads the stored praise: one, with no double count.
		assertEquals("1", ((TextView) again.findViewById(R.id.community_dynamic_detail_zantxt)).getText().toString());
		List<String> rows = rowTexts((ListView) again.findViewById(R.id.list_view));
		assertTrue(rows.toString(), rows.contains("我报名"));

		// long-press the text: 复制 puts it on the clipboard
		head.findViewById(R.id.content).performLongClick();
		// Item 0 of the long-press menu is 复制.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("周末要不要一起去吃火锅？",
				((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// a campaign topic: its picture opens the campaign it links
		CommunityTopicDetailsActivity campaign = openTopic("505");
		// Topic 505 links campaign e1; its picture launches ShopEventActivity with that campaign
		// as a Serializable extra.
		campaign.findViewById(R.id.campaign_topic).performClick();
		waitForNetwork();
		Intent event = nextStarted(campaign);
		assertEquals(ShopEventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("e1", ((BusinessPlan) event.getSerializableExtra("shopEvent")).getId());
	}

	@Test
	public void replyNamesItsCommentAndAnEmptyCommentIsNotSent() throws Exception {
		openHome(true);
		CommunityTopicDetailsActivity a = openTopic("501");
		// tapping 王芳's comment replies to her
		ListView list = a.findViewById(R.id.list_view);
		// Row 1 is 王芳's comment; tapping its text makes the next comment a reply to her.
		list.getAdapter().getView(1, null, list).findViewById(R.id.content).performClick();
		((EditText) a.findViewById(R.id.input_content)).setText("谢谢推荐");
		a.findViewById(R.id.send).performClick();
		waitForNetwork();
		// The reply stores the replied user's id, 10002, in replyId.
		assertEquals("10002", server.db.one("comments", "content", "谢谢推荐").get("replyId"));
		// Replies are shown with 回复 and the name before the text, both now and after a reload.
		assertTrue(rowTexts(list).contains("回复 王芳：谢谢推荐"));
		List<String> rows = rowTexts((ListView) openTopic("501").findViewById(R.id.list_view));
		assertTrue(rows.toString(), rows.contains("回复 王芳：谢谢推荐"));

		a.findViewById(R.id.community_dynamic_detail_judgelayout).performClick();
		((EditText) a.findViewById(R.id.input_content)).setText("   ");
		a.findViewById(R.id.send).performClick();
		waitForNetwork();
		// The topic keeps the one comment it had before plus the reply.
		assertEquals(2, server.db.where("comments", "articleId", "501").size());
	}

	@Test
	public void praiseVoteAndReportFromTheFeed() throws Exception {
		HomeFragmentActivity home = openHome(true);
		home.findViewById(R.id.home_menu_shopping).performClick();
		waitForNetwork();
		View tab = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.home_menu_shopping)).getView();
		tab.findViewById(R.id.dynamic).performClick();
		waitForNetwork();
		ListView list = tab.findViewById(R.id.list_view);
		// rows: header, 502 (newest), 501
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(texts(row).contains("三楼新开的面馆很好吃"));
		row.findViewById(R.id.community_like_layout).performClick();
		waitForNetwork();
		// Praising adds the user's row next to the one already there, making 2.
		assertEquals(2, server.db.where("praises", "articleId", "501").size());
		// The row is built again so its like button reflects the praise; a second tap removes it,
		// leaving 1.
		list.getAdapter().getView(2, null, list).findViewById(R.id.community_like_layout).performClick();
		waitForNetwork();
		assertNull(server.db.one("praises", "articleId", "501", "userId", "10001"));
		assertEquals(1, server.db.where("praises", "articleId", "501").size());

		// the vote row takes one disagree; a row's 更多 offers 举报, which opens the report screen for it
		list.getAdapter().getView(1, null, list).findViewById(R.id.disagree).performClick();
		waitForNetwork();
		assertEquals("0", server.db.one("votes", "articleId", "502", "userId", "10001").get("type"));
		list.getAdapter().getView(2, null, list).findViewById(R.id.more_layout).performClick();
		// Item 0 of a row's 更多 menu is 举报.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent report = nextStarted(home);
		assertEquals(ComminityReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("501", report.getStringExtra("articleId"));
	}

	@Test
	public void ownerPinsAndDeletesATopicFromTheCirclePage() throws Exception {
		openHome(true);
		CommunityGroupDetailActivity a = Robolectric.buildActivity(CommunityGroupDetailActivity.class,
				new Intent().putExtra("circleId", "203")).setup().get();
		waitForNetwork();
		ListView list = a.findViewById(R.id.community_group_detail_list);
		// In circle 203, row 1 is topic 504; item 0 of its menu pins it, setting isTop to "1".
		list.getAdapter().getView(1, null, list).findViewById(R.id.more_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForNetwork();
		assertEquals("1", server.db.one("topics", "id", "504").get("isTop"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.more_layout).performClick();
		// Item 1 deletes, and the confirm dialog's positive button must be pressed before the
		// server removes the row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNetwork();
		assertNull(server.db.one("topics", "id", "504"));
		assertFalse(rowTexts(list).contains("会员日积分翻倍"));
	}

	@Test
	public void reportNeedsAReasonThenIsKept() throws Exception {
		openHome(true);
		ComminityReportActivity a = Robolectric
				.buildActivity(ComminityReportActivity.class, new Intent().putExtra("articleId", "501")).setup().get();
		// Submitting without a reason shows a toast and stores no report.
		a.findViewById(R.id.report_sure).performClick();
		waitForNetwork();
		assertEquals("请选择举报内容", toast());
		assertTrue(server.db.t("reports").isEmpty());
		// report_three is stored as 不实信息, after which the screen closes.
		a.findViewById(R.id.report_three).performClick();
		a.findViewById(R.id.report_sure).performClick();
		waitForNetwork();
		assertEquals("话题举报成功", toast());
		assertEquals("不实信息", server.db.one("reports", "articleId", "501").get("content"));
		assertTrue(a.isFinishing());
	}
}
