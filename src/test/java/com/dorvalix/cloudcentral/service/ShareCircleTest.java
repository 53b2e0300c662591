/*
 * Walks an event share from the event detail through the share panel into the circle picker, then
 * posts a topic and checks the server's topics table. The panel's intent carries the user's
 * circles as mList. The test matches the picked circle by its position in that list.
 */
package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.home.ShareCircleActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Share an event to one of the user's circles. */
public class ShareCircleTest extends ServiceTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void shareEventToPickedCircle() throws Exception {
		logIn("13800000001", "123456");
		ShopEventActivity event = open(ShopEventActivity.class,
				new Intent(app(), ShopEventActivity.class).putExtra("sid", "e1"));
		event.findViewById(R.id.home_shop_event_detial_share_layout).performClick();
		RecommendShareActivity panel = open(RecommendShareActivity.class, nextStarted(event));
		panel.findViewById(R.id.recommend_share_community).performClick();
		waitForNetwork();
		Intent i = nextStarted(panel);
		assertEquals(ShareCircleActivity.class.getName(), i.getComponent().getClassName());
		// The test takes img_circle2 to stand for mine.get(1), the second circle in this list.
		ArrayList<Group> mine = (ArrayList<Group>) i.getSerializableExtra("mList");
		ShareCircleActivity share = open(ShareCircleActivity.class, i);
		assertTrue(texts(share.getWindow().getDecorView()).contains("新话题"));
		share.findViewById(R.id.title_integral_help_layout).performClick();
		// Submitting before any circle is picked is refused with a toast.
		assertEquals("请选择圈子", lastToast());

		share.findViewById(R.id.img_circle2).performClick();
		((EditText) share.findViewById(R.id.content_editText)).setText("年终大促值得逛");
		share.findViewById(R.id.title_integral_help_layout).performClick();
		waitForNetwork();
		assertEquals("分享成功", lastToast());
		assertTrue(share.isFinishing());
		List<Map<String, Object>> posted = server.db.where("topics", "circleId", mine.get(1).getId(), "content",
				"年终大促值得逛");
		assertEquals(1, posted.size());
		// shareId ties the posted topic to the event id the detail screen got as sid.
		assertEquals("e1", posted.get(0).get("shareId"));
	}
}
