/*
 * Drives the person-centre tab and the profile editing screens for a logged-in user, comparing
 * what the screens show with the rows the server holds. Expected numbers are computed from the
 * server's tables rather than written in, so the tests follow whatever data the server starts
 * with. Each edit is checked twice: in the server's users row and in the result the editing screen
 * hands back.
 */
package com.dorvalix.cloudcentral.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.PersonInfoActivity;
import com.dorvalix.cloudcentral.ui.personcenter.PersonInfoModifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import backend.Db;

/** The person centre, and editing one profile field and the head photo. */
public class PersonCentreTest extends AccountTestCase {

	@Test
	public void personCentreShowsUserAfterLogin() throws Exception {
		// An unpaid order (status "0") is added before the home screen opens, so the wait-to-pay
		// count is at least one and its badge is shown.
		server.db.insert("orders", Db.row("userId", "10001", "status", "0", "createTime", "2026-12-14 10:00:00"));
		HomeFragmentActivity home = openHome();
		click(home, R.id.home_menu_my);
		waitForNetwork();
		// Before login the tab shows the no_login view instead of the centre.
		assertTrue(home.findViewById(R.id.no_login).isShown());

		// The login happens on a separate screen; after the looper runs, the home screen that is
		// already open must show the centre without the tab being clicked again.
		login("13800000001", "123456");
		waitForNetwork();
		View centre = home.findViewById(R.id.loading_success);
		assertTrue(centre.isShown());
		List<String> shown = texts(centre);
		assertTrue(shown.toString(), shown.contains("李明"));
		// The score line uses the server's stored score for the user, so the test reads that value
		// instead of fixing one.
		assertTrue(shown.contains("我的云豆：" + server.db.one("users", "id", "10001").get("score")));
		int pay = server.db.where("orders", "userId", "10001", "status", "0").size();
		assertEquals(String.valueOf(pay), text(home, R.id.wait_pay_num));
		assertTrue(home.findViewById(R.id.wait_pay_num).isShown());
		// my_central_custom stays hidden for an ordinary user; shopStaffSeesCustomersAndRanking
		// shows it for user 10003.
		assertFalse(home.findViewById(R.id.my_central_custom).isShown());
		// unread messages: this user's and those of shop 1 (which shares its feed with 7 and 9)
		int unread = 0;
		for (Map<String, Object> m : server.db.t("messages")) {
			// && binds tighter than ||, so a message counts if it is the user's own, or if it has
			// an empty userId and one of the three store ids. For example, a row with userId ""
			// and storeId "ST_7" counts, while one with userId "10002" never does.
			unread += "10001".equals(m.get("userId")) || "".equals(m.get("userId"))
					&& java.util.Arrays.asList("ST_1", "ST_7", "ST_9").contains(m.get("storeId")) ? 1 : 0;
		}
		assertTrue(unread > 0);
		assertEquals(String.valueOf(unread), text(home, R.id.message_num));
	}

	@Test
	public void shopStaffSeesCustomersAndRanking() throws Exception {
		HomeFragmentActivity home = openHome();
		click(home, R.id.home_menu_my);
		// User 10003 is shop staff; backToHome resumes the home screen so it redraws the centre
		// for this user.
		login("13800000003", "123456");
		backToHome();
		assertTrue(home.findViewById(R.id.my_central_custom).isShown());
		assertTrue(home.findViewById(R.id.layout_rank).isShown());
		// The staff flag is also written to the preferences as "1".
		assertEquals("1", new com.dorvalix.cloudcentral.sharepref.SharePref(app()).getIsShopManage());
	}

	@Test
	public void editNickname() throws Exception {
		openHome();
		login("13800000001", "123456");
		// Flag "nickName" selects the nickname form, and the current nickname is passed in as its
		// starting text.
		Intent i = new Intent(app(), PersonInfoModifyActivity.class).putExtra("flag", "nickName")
				.putExtra("nickname", "李明");
		PersonInfoModifyActivity mod = Robolectric.buildActivity(PersonInfoModifyActivity.class, i).setup().get();
		// A single space counts as empty, so the change is refused on the screen and the server
		// row keeps the old nickname.
		type(mod, R.id.usertext, " ");
		click(mod, R.id.title_call_layout);
		waitForNetwork();
		assertEquals("不能为空", toast());
		assertEquals("李明", server.db.one("users", "id", "10001").get("nickname"));
		type(mod, R.id.usertext, "小明");
		click(mod, R.id.title_call_layout);
		waitForNetwork();
		assertEquals("小明", server.db.one("users", "id", "10001").get("nickname"));
		assertEquals(4, result(mod));
		// The new name comes back as the "usertext" extra of the result intent, for the screen
		// that opened the form.
		assertEquals("小明", shadowOf(mod).getResultIntent().getStringExtra("usertext"));
	}

	/** Logged in, the person centre's head photo opens the profile screen. */
	private PersonInfoActivity profile() throws Exception {
		HomeFragmentActivity home = openHome();
		login("13800000001", "123456");
		click(home, R.id.home_menu_my);
		waitForNetwork();
		click(home, R.id.person_headimg);
		return open(nextStarted(home));
	}

	@Test
	public void editSexFromProfileScreen() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.person_info_sex_layout);
		Intent next = nextStarted(info);
		PersonInfoModifyActivity mod = open(next);
		// Choosing woman saves sex "1" on the server. The editor's result is then passed back to
		// the profile screen by hand, which shows 女.
		click(mod, R.id.woman);
		click(mod, R.id.title_call_layout);
		waitForNetwork();
		assertEquals("1", server.db.one("users", "id", "10001").get("sex"));
		shadowOf(info).receiveResult(next, result(mod), shadowOf(mod).getResultIntent());
		assertEquals("女", text(info, R.id.person_info_sex));
	}

	@Test
	public void uploadHeadPhoto() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.person_info_head_layout);
		// The head layout starts a picker with ACTION_PICK; the test answers it with a file URI,
		// as a gallery would.
		Intent pick = nextStarted(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 40×40 PNG is written, so the upload carries actual image bytes and its stored
		// size must be above zero.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitForNetwork();
		Map<String, Object> head = server.db.one("headImages", "userId", "10001");
		assertTrue(head != null && ((Number) head.get("size")).intValue() > 0);
		// The user's image field must name the stored head image, which ties the upload to the
		// profile.
		assertEquals(head.get("name"), server.db.one("users", "id", "10001").get("image"));
		assertEquals("头像修改成功", toast());
	}
}
