/*
 * Tests the floor guide: the sellers of floor 1F grouped by area, a seller's detail, a keyword
 * search that is kept as history, following a seller's counter, and writing and reading
 * evaluations. Screens are reached by tapping the rows and buttons a user would tap. started
 * checks each launched intent, and open then builds the next activity from that intent. Where a
 * server call is involved, results are checked both in the shown text and in server.db. The
 * login-gated paths run logIn first, so follow and evaluation rows belong to user 10001.
 */
package com.dorvalix.cloudcentral.shopguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity;
import com.dorvalix.cloudcentral.bean.EvaluationItem;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorDetailActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorListActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorSearchActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorSellerEvaluationActivity;
import com.dorvalix.cloudcentral.ui.home.floor.FloorWriteSellerEvaluationActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Floor sellers → seller detail, search with history, following a counter, evaluations. */
public class FloorTest extends ShopGuideTestCase {

	/** Floor 1F filtered by a keyword, as the floor search opens it. */
	private FloorListActivity floor(String content) throws Exception {
		// Opens the floor list directly, with the two extras the search screen sends, skipping the
		// search UI; only the no-match test uses it.
		return open(FloorListActivity.class,
				new Intent(app(), FloorListActivity.class).putExtra("floor_num", "1").putExtra("content", content));
	}

	/** Floor 1F as the user opens it: a tap on its row in the home screen's floor guide. */
	private FloorListActivity homeFloor() throws Exception {
		HomeFragmentActivity h = home();
		ListView floors = h.findViewById(R.id.floor_listview);
		// Row 0 of the home floor guide is tapped with id 0, since only its position is relied on.
		floors.performItemClick(floors.getAdapter().getView(0, null, floors), 0, 0);
		Intent i = started(h, FloorListActivity.class);
		// Confirms that the first guide row maps to floor number "1" before the list is opened
		// from that intent.
		assertEquals("1", i.getStringExtra("floor_num"));
		return open(FloorListActivity.class, i);
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// An expandable list keeps group and child rows in one flat sequence, so the packed child
		// position is turned into its flat position before that row is built and clicked; group 0,
		// child 0 is the first seller of the first area.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	private FloorDetailActivity detail(String shopId) throws Exception {
		return open(FloorDetailActivity.class, new Intent(app(), FloorDetailActivity.class).putExtra("shopId", shopId));
	}

	@Test
	public void floorSellersByAreaThenSellerDetail() throws Exception {
		FloorListActivity list = homeFloor();
		List<String> t = shown(list);
		// Floor 1F must show both area headers and their sellers but not a seller placed
		// elsewhere, so the list is filtered by the floor number.
		assertTrue(t.toString(), t.contains("珠宝区") && t.contains("化妆品区"));
		assertTrue(t.contains("周大福") && t.contains("雅诗兰黛"));
		assertFalse(t.contains("江南布衣"));
		clickChild((ExpandableListView) list.findViewById(R.id.floor_guide_list_listview), 0, 0);
		Intent i = started(list, FloorDetailActivity.class);
		// The first seller of the first area is shop s101, which the detail intent must carry
		// under "shopId".
		assertEquals("s101", i.getStringExtra("shopId"));

		FloorDetailActivity d = open(FloorDetailActivity.class, i);
		t = shown(d);
		assertTrue(t.toString(), t.contains("详情") && t.contains("周大福") && t.contains("120"));
		assertTrue(t.contains("10:00-22:00") && t.contains("1F-A01") && t.contains("0571-88881001"));
		assertTrue(t.contains("黄金珠宝专柜") && t.contains("关注专柜"));
		// The detail's grid for s101 holds four entries.
		assertEquals(4, ((GridView) d.findViewById(R.id.floor_detial_gridview)).getAdapter().getCount());
	}

	@Test
	public void searchKeepsHistoryAndFiltersTheFloor() throws Exception {
		FloorListActivity list = homeFloor();
		list.findViewById(R.id.floor_guide_search).performClick();
		FloorSearchActivity s = open(FloorSearchActivity.class, started(list, FloorSearchActivity.class));
		EditText box = s.findViewById(R.id.search_search_ed);
		// The term is typed with spaces around it; the started list must get it trimmed, and the
		// history shows the trimmed form later.
		box.setText(" 雅诗 ");
		// Both halves of the Enter key are sent, so the search fires whichever one the editor's
		// key handling acts on.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent i = started(s, FloorListActivity.class);
		assertEquals("雅诗", i.getStringExtra("content"));
		List<String> t = shown(open(FloorListActivity.class, i));
		assertTrue(t.toString(), t.contains("雅诗兰黛"));
		// The filtered list shows only the matching seller, not the other 1F seller shown
		// unfiltered.
		assertFalse(t.contains("周大福"));

		// Search is reopened from the original list, which is not the filtered one, so the term
		// found in the history must have been stored, not held in the closed search activity.
		list.findViewById(R.id.floor_guide_search).performClick();
		FloorSearchActivity again = open(FloorSearchActivity.class, started(list, FloorSearchActivity.class));
		assertTrue(shown(again).contains("雅诗"));
	}

	@Test
	public void searchWithoutMatchShowsNoSellers() throws Exception {
		chooseShop();
		// A keyword matching no seller leaves the list empty, and the empty-list message is shown
		// instead of rows.
		assertTrue(shown(floor("不存在的店")).contains("暂无商户列表信息"));
	}

	@Test
	public void followCounterAsksLoginThenOpensCircleLabel() throws Exception {
		chooseShop();
		FloorDetailActivity d = detail("s103");
		// Logged out, a tap on the follow button starts LoginActivity; started fails if nothing or
		// another screen was started.
		d.findViewById(R.id.attention_btn).performClick();
		started(d, LoginActivity.class);

		logIn();
		// A fresh detail is opened after logIn, because the first one was built while logged out.
		d = detail("s103");
		d.findViewById(R.id.attention_btn).performClick();
		waitForNetwork();
		// After following, the button shows the circle entry label, and exactly one follow row
		// exists for s103 and user 10001.
		assertTrue(shown(d).contains("进入品牌圈子"));
		assertEquals(1, server.db.where("sellerFollows", "shopId", "s103", "userId", "10001").size());
		// A newly opened detail of s103 shows the followed state and a follower count of 201, so
		// both come back from the server rather than only living in the tapped activity.
		List<String> t = shown(detail("s103"));
		assertTrue(t.toString(), t.contains("进入品牌圈子") && t.contains("201"));
		// Tapping the button once followed opens community group c103, not a second follow.
		d.findViewById(R.id.attention_btn).performClick();
		assertEquals("c103", started(d, CommunityGroupDetailActivity.class).getStringExtra("circleId"));
	}

	@Test
	public void writeFloorEvaluationThenReadList() throws Exception {
		logIn();
		FloorWriteSellerEvaluationActivity w = open(FloorWriteSellerEvaluationActivity.class,
				new Intent(app(), FloorWriteSellerEvaluationActivity.class).putExtra("sellerid", "s101"));
		((RatingBar) w.findViewById(R.id.floor_write_sellerevaluation_rating)).setRating(4);
		((EditText) w.findViewById(R.id.floor_write_sellerevaluation_content)).setText("款式很多");
		// The commit sends rating 4 and the typed text for seller s101.
		w.findViewById(R.id.floor_write_sellerevaluation_commit).performClick();
		waitForNetwork();
		// On success the write screen sets result code 20 and finishes, and the server keeps star
		// "4" for s101.
		assertEquals(20, resultCode(w));
		assertTrue(w.isFinishing());
		assertEquals("4", server.db.one("sellerEvaluations", "sellerId", "s101").get("star"));

		ArrayList<EvaluationItem> items = new ArrayList<EvaluationItem>();
		EvaluationItem e = new EvaluationItem();
		// With an empty name, the list must show the masked member label for this item.
		e.setName("");
		e.setContent("款式很多");
		e.setStar("4");
		e.setTime("2026-12-14 10:00:00");
		items.add(e);
		// The evaluation list takes its items, shop name and rating from the intent, not from the
		// server, so the assertions test only how it renders them.
		List<String> t = shown(open(FloorSellerEvaluationActivity.class,
				new Intent(app(), FloorSellerEvaluationActivity.class).putExtra("sellerevaluation", items)
						.putExtra("shop_name", "周大福").putExtra("rotate_value", "4.5")));
		assertTrue(t.toString(), t.contains("用户评价") && t.contains("会员*****") && t.contains("款式很多"));
	}

	@Test
	public void blankEvaluationIsRefusedWithoutRequest() throws Exception {
		logIn();
		FloorWriteSellerEvaluationActivity w = open(FloorWriteSellerEvaluationActivity.class,
				new Intent(app(), FloorWriteSellerEvaluationActivity.class).putExtra("sellerid", "s101"));
		((RatingBar) w.findViewById(R.id.floor_write_sellerevaluation_rating)).setRating(5);
		((EditText) w.findViewById(R.id.floor_write_sellerevaluation_content)).setText("   ");
		// Content of spaces only counts as blank: a toast asks for content, the screen stays open
		// and no evaluation row is written.
		w.findViewById(R.id.floor_write_sellerevaluation_commit).performClick();
		waitForNetwork();
		assertTrue(toast().contains("请填写商品评价"));
		assertFalse(w.isFinishing());
		assertTrue(server.db.where("sellerEvaluations", "sellerId", "s101").isEmpty());
	}
}
