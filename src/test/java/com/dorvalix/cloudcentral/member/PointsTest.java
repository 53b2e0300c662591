/*
 * Robolectric tests of turning a store's points into 云豆 (beans) on the beans screen for user
 * 10001. exchange logs in, checks the starting balances, opens the first store's exchange dialog
 * and submits an amount. The tests then compare the server's storePoints and users rows with the
 * balance on screen.
 */
package com.dorvalix.cloudcentral.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.personcenter.MyCentralDouActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Points: converting a store's points to 云豆. */
public class PointsTest extends MemberTestCase {

	/** Opens the exchange dialog of the first store and asks for n points. */
	private MyCentralDouActivity exchange(String n) throws Exception {
		logIn("13800000001");
		MyCentralDouActivity a = open(MyCentralDouActivity.class, null);
		// Start state: 350 beans in total, and the first store shows 120 points (120.5 held on the
		// server).
		assertEquals("350", text(a, R.id.on_score));
		Gallery g = a.findViewById(R.id.gallery);
		View store = g.getAdapter().getView(0, null, g);
		assertTrue(texts(store).toString(), texts(store).contains("120"));
		store.findViewById(R.id.store_exchange_dou).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The hint gives the rate of 2 beans per point, which the success check relies on.
		assertEquals("1积分等于2云豆", ((EditText) d.findViewById(R.id.dou_nums)).getHint().toString());
		((EditText) d.findViewById(R.id.dou_nums)).setText(n);
		d.findViewById(R.id.ok).performClick();
		waitForNetwork();
		return a;
	}

	private Object held(String storeId) {
		return server.db.one("storePoints", "userId", "10001", "id", storeId).get("integral");
	}

	@Test
	public void convertStorePointsToDou() throws Exception {
		MyCentralDouActivity a = exchange("20");
		assertEquals("兑换成功", toast());
		// Worked numbers: 20 points leave 120.5 - 20 = 100.5, and the beans grow by 20 × 2 = 40,
		// from 350 to 390.
		assertEquals("100.5", held("1"));
		// Db.str turns the stored score into a string, so the comparison holds whatever number
		// type the table keeps.
		assertEquals("390", backend.Db.str(server.db.one("users", "id", "10001").get("score")));
		assertEquals("390", text(a, R.id.on_score));
	}

	@Test
	public void convertingMorePointsThanHeldIsRefused() throws Exception {
		MyCentralDouActivity a = exchange("121");
		// Asking for 121 points when only 120.5 are held is refused, and neither the store points
		// nor the shown beans change.
		assertEquals("您要兑换的数量有误", toast());
		assertEquals("120.5", held("1"));
		assertEquals("350", text(a, R.id.on_score));
	}
}
