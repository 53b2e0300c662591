/*
 * Tests the shop information screen and the shop event screen. It checks the shown address, hours
 * and phone, a praise count that rises once per event, sharing through the share panel, and the
 * error dialog for an unknown event. Events are opened straight from an intent with the "sid"
 * extra; shop information is reached from the home title bar. Server counters in server.db are
 * read before and after each tap, so an increment is checked on both the screen and the server.
 */
package com.dorvalix.cloudcentral.shopguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.home.ShopInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Shop information, and a shop event with praise and share. */
public class ShopInfoEventTest extends ShopGuideTestCase {

	@Test
	public void shopInfoShowsAddressTelAndOpeningHours() throws Exception {
		HomeFragmentActivity h = home();
		// The title bar's shop-info layout starts ShopInfoActivity; started checks that before the
		// screen is opened from its intent.
		h.findViewById(R.id.title_main_shop_info_layout).performClick();
		ShopInfoActivity a = open(ShopInfoActivity.class, started(h, ShopInfoActivity.class));
		List<String> t = shown(a);
		assertTrue(t.toString(), t.contains("门店信息"));
		assertTrue(t.contains("云中央购物中心"));
		assertTrue(t.contains("杭州市人民路88号"));
		assertTrue(t.contains("310000"));
		assertTrue(t.contains("0571-88880000"));
		assertTrue(t.contains("周一到周五："));
		assertTrue(t.contains("09:30-22:30"));
		// each row shows its own day label only; the longest label's placeholder stays invisible
		assertFalse(t.toString(), t.contains("周二到周五："));
		// Confirming the phone row's dialog must call the tel number stored for store 1 on the
		// server.
		assertEquals("tel:" + server.db.one("shopInfo", "storeId", "1").get("tel"), call(a, R.id.shop_tel_linearlayout).getDataString());
	}

	@Test
	public void eventBySidShowsDatesAndPraiseCountsOnce() throws Exception {
		Intent i = new Intent(app(), ShopEventActivity.class).putExtra("sid", "e1");
		ShopEventActivity a = open(ShopEventActivity.class, i);
		List<String> t = shown(a);
		assertTrue(t.toString(), t.contains("年终大促"));
		assertTrue(t.contains("2026年12月1日 至 2026年12月31日"));
		assertTrue(t.contains("0571-88880001"));
		assertTrue(t.contains("12"));
		// The event screen's phone row calls the phone stored for event e1.
		assertEquals("tel:" + server.db.one("shopEvents", "id", "e1").get("phone"), call(a, R.id.shop_tel_linearlayout).getDataString());
		// opening is no praise; the tap is
		assertEquals("12", server.db.one("shopEvents", "id", "e1").get("praiseNum"));
		// Only the tap counts as praise: it raises the count from 12 to 13 on screen and on the
		// server.
		a.findViewById(R.id.home_shop_event_praise_layout).performClick();
		waitForNetwork();
		assertTrue(shown(a).contains("13"));
		assertEquals("13", server.db.one("shopEvents", "id", "e1").get("praiseNum"));
		// a second visit shows the event as praised already
		ShopEventActivity again = open(ShopEventActivity.class, i);
		// A new activity for the same event shows it as praised and makes the praise layout
		// unclickable, so this device cannot raise the count twice.
		assertFalse(again.findViewById(R.id.home_shop_event_praise_layout).isClickable());
	}

	@Test
	public void shareOpensThePanelWithTheEventAndCountsIt() throws Exception {
		ShopEventActivity a = open(ShopEventActivity.class, new Intent(app(), ShopEventActivity.class).putExtra("sid", "e1"));
		TextView count = a.findViewById(R.id.home_shop_event_detial_share_tv);
		// The share count starts at 3 before the panel is used.
		assertEquals("3", count.getText().toString());
		a.findViewById(R.id.home_shop_event_detial_share_layout).performClick();
		Intent i = started(a, RecommendShareActivity.class);
		// The panel gets the event as a serialized BusinessPlan under "busPlan".
		assertEquals("年终大促", ((BusinessPlan) i.getSerializableExtra("busPlan")).getName());
		RecommendShareActivity panel = open(RecommendShareActivity.class, i);
		// Choosing a share target shows the success toast, closes the panel and raises shareNum to
		// 4. The still-open event screen's count also reads 4, with no result delivered to it.
		panel.findViewById(R.id.recommend_share_sina).performClick();
		waitForNetwork();
		assertTrue(toast().contains("分享成功"));
		assertTrue(panel.isFinishing());
		assertEquals("4", server.db.one("shopEvents", "id", "e1").get("shareNum"));
		assertEquals("4", count.getText().toString());
	}

	@Test
	public void unknownEventShowsReasonAndCloses() throws Exception {
		ShopEventActivity a = open(ShopEventActivity.class,
				new Intent(app(), ShopEventActivity.class).putExtra("sid", "x9"));
		// Event x9 does not exist on the server, so the screen shows a dialog with the reason
		// instead of content.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("活动不存在或已结束", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
		// Pressing the dialog's positive button finishes the event screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNetwork();
		assertTrue(a.isFinishing());
	}
}
