package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Group;
import com.dorvalix.cloudcentral.ui.home.ShareCircleActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home J30: share an event to one of the user's circles. */
public class ShareCircleTest extends ServiceTestCase {

	private static Group circle(String id, String name) {
		Group g = new Group();
		g.setId(id);
		g.setName(name);
		return g;
	}

	@Test
	public void shareEventToPickedCircle() throws Exception {
		logIn("13800000001", "123456");
		ArrayList<Group> mine = new ArrayList<Group>();
		mine.add(circle("202", "美食探店"));
		mine.add(circle("203", "亲子时光"));
		Intent i = new Intent(app(), ShareCircleActivity.class);
		i.putExtra("mList", mine);
		i.putExtra("symbol", 1);
		i.putExtra("actId", "e1");
		ShareCircleActivity share = open(ShareCircleActivity.class, i);
		assertTrue(texts(share.getWindow().getDecorView()).contains("新话题"));
		share.findViewById(R.id.title_integral_help_layout).performClick();
		assertEquals("请选择圈子", lastToast());

		share.findViewById(R.id.img_circle2).performClick();
		((EditText) share.findViewById(R.id.content_editText)).setText("年终大促值得逛");
		share.findViewById(R.id.title_integral_help_layout).performClick();
		waitForNetwork();
		assertEquals("分享成功", lastToast());
		assertTrue(share.isFinishing());
		List<Map<String, Object>> posted = server.db.where("topics", "circleId", "203", "content", "年终大促值得逛");
		assertEquals(1, posted.size());
		assertEquals("e1", posted.get(0).get("shareId"));
	}
}
