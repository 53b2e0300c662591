/*
 * Drives the scanning, fan-adding, coupon-redeeming and settings screens through Robolectric
 * against the test server. It then checks both what the screens show and the rows the server
 * stored in server.db. Most tests open the home and log in first, since these screens work for the
 * logged-in user. Every click that talks to the server is followed by waitForNetwork before
 * anything is asserted. Camera scans go through scanWithCamera, which draws a ZXing-encoded code
 * into a synthetic preview frame and routes the capture screen's result back to the caller.
 */
package com.dorvalix.cloudcentral.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.personcenter.CouponOfStoreExchangeDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.scancode.HandAddFunsActivity;
import com.dorvalix.cloudcentral.ui.scancode.HandRemoveTicket;
import com.dorvalix.cloudcentral.ui.scancode.MipcaActivityCapture;
import com.dorvalix.cloudcentral.ui.scancode.ScanCodeActivity;
import com.dorvalix.cloudcentral.ui.setting.AboutActivity;
import com.dorvalix.cloudcentral.ui.setting.AppSpreadActivity;
import com.dorvalix.cloudcentral.ui.setting.FeedbackActivity;
import com.dorvalix.cloudcentral.ui.setting.SettingActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Scan codes; settings, feedback, referrer. */
public class ScanSettingsTest extends AccountTestCase {

	/**
	 * The same confirm button serves three steps. With the field empty it only toasts. With a card
	 * number it looks the member up and shows name and level. Once the member is shown, it adds
	 * the fan with the typed remark, stored against staff id 10003 of the account that logged in.
	 */
	@Test
	public void addFanByTypedCardNumber() throws Exception {
		openHome();
		login("13800000003", "123456");
		HandAddFunsActivity add = Robolectric.buildActivity(HandAddFunsActivity.class).setup().get();
		click(add, R.id.confirm);
		assertEquals("请输入会员卡号", toast());
		type(add, R.id.fun_num, "8800001");
		click(add, R.id.confirm);
		waitForNetwork();
		assertEquals("赵敏", text(add, R.id.name));
		assertEquals("金卡", text(add, R.id.level));
		type(add, R.id.no_fun_edit, "常客");
		click(add, R.id.confirm);
		waitForNetwork();
		assertEquals("你已添加粉丝成功", text(add, R.id.fun_success));
		// The row is found by column and value; staffId and remark prove the fan was stored for
		// this account with the text typed above.
		Map<String, Object> fan = server.db.one("fans", "cardNo", "8800001");
		assertEquals("10003", fan.get("staffId"));
		assertEquals("常客", fan.get("remark"));
	}

	/**
	 * The strcode and result extras are the ones a scan delivers, so the screen starts by looking
	 * up the barcode instead of waiting for typed input. This barcode belongs to a card that is
	 * already bound, so the screen names the binder and confirm becomes an acknowledge button.
	 */
	@Test
	public void scannedCardAlreadyBoundShowsBinder() throws Exception {
		openHome();
		login("13800000003", "123456");
		Intent scan = new Intent(app(), HandAddFunsActivity.class).putExtra("strcode", "CODE_128")
				.putExtra("result", "6901234567809");
		HandAddFunsActivity add = open(scan);
		assertEquals("孙亮", text(add, R.id.name));
		assertTrue(text(add, R.id.fun_success).startsWith("已被王芳于"));
		assertEquals("知道了", text(add, R.id.confirm));
	}

	/**
	 * This barcode resolves to card 8800001, the member the typed test adds. A single confirm
	 * therefore adds the fan without any number being typed.
	 */
	@Test
	public void scannedUnboundCardIsAddedAsFan() throws Exception {
		openHome();
		login("13800000003", "123456");
		HandAddFunsActivity add = open(new Intent(app(), HandAddFunsActivity.class).putExtra("strcode", "CODE_128")
				.putExtra("result", "6901234567892"));
		assertEquals("赵敏", text(add, R.id.name));
		click(add, R.id.confirm);
		waitForNetwork();
		assertEquals("你已添加粉丝成功", text(add, R.id.fun_success));
		assertEquals("10003", server.db.one("fans", "cardNo", "8800001").get("staffId"));
	}

	/**
	 * An unknown number replaces the form with the failure layout and its message, rather than
	 * showing a toast.
	 */
	@Test
	public void unknownCardNumberShowsTheFailure() throws Exception {
		openHome();
		login("13800000003", "123456");
		HandAddFunsActivity add = Robolectric.buildActivity(HandAddFunsActivity.class).setup().get();
		type(add, R.id.fun_num, "8800999");
		click(add, R.id.confirm);
		waitForNetwork();
		assertTrue(add.findViewById(R.id.failed_layout).isShown());
		assertEquals("未查询到该会员卡", text(add, R.id.loading_failed_txt));
	}

	/**
	 * Logged in with an account that may not add fans, the lookup fails and no fan row is written.
	 */
	@Test
	public void nonStaffCannotAddFans() throws Exception {
		openHome();
		login("13800000001", "123456");
		HandAddFunsActivity add = Robolectric.buildActivity(HandAddFunsActivity.class).setup().get();
		type(add, R.id.fun_num, "8800001");
		click(add, R.id.confirm);
		waitForNetwork();
		assertTrue(add.findViewById(R.id.failed_layout).isShown());
		assertNull(server.db.one("fans", "cardNo", "8800001"));
	}

	/**
	 * The first confirm, with an empty field, must start nothing. The padded number still opens
	 * the detail, so the surrounding spaces do not reach the lookup. The detail opens with type 3,
	 * and redeeming with the entered code sets the coupon's status to 1.
	 */
	@Test
	public void redeemCouponByTypedNumber() throws Exception {
		openHome();
		login("13800000001", "123456");
		HandRemoveTicket hand = Robolectric.buildActivity(HandRemoveTicket.class).setup().get();
		click(hand, R.id.handremoveticket_confirm);
		assertNull(nextStarted(hand));
		type(hand, R.id.handremoveticket_num, " Q100200300 ");
		click(hand, R.id.handremoveticket_confirm);
		Intent next = nextStarted(hand);
		assertEquals("3", next.getStringExtra("type"));
		CouponOfStoreExchangeDetailActivity detail = open(next);
		assertEquals("满200减50券", text(detail, R.id.coupon_name));
		type(detail, R.id.instantly_change_edit, "8866");
		click(detail, R.id.instantly_change_btn);
		waitForNetwork();
		assertEquals("兑换成功", toast());
		assertEquals("1", server.db.one("myCoupons", "ids", "Q100200300").get("status"));
	}

	/**
	 * Runs without a login. A QR code is answered on the scan screen itself, which shows only the
	 * ST1001 segment of the encoded address. A CODE_128 barcode instead starts the outlet detail
	 * screen, with the code as shape_code.
	 */
	@Test
	public void scannedCodesAreDispatched() throws Exception {
		ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		Intent qr = scanWithCamera(scan, BarcodeFormat.QR_CODE, "http://mall.example/s/ST1001.html");
		assertEquals("QR_CODE", qr.getStringExtra("strcode"));
		assertEquals("ST1001", text(scan, R.id.result));

		scanWithCamera(scan, BarcodeFormat.CODE_128, "6901234567892");
		Intent next = nextStarted(scan);
		assertEquals(ShoppingCartOutletDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra("shape_code"));
	}

	/** The capture screen decodes a preview frame showing the code; its result goes back to the caller. */
	private Intent scanWithCamera(ScanCodeActivity caller, BarcodeFormat format, String content) throws Exception {
		Intent capture = new Intent(caller, MipcaActivityCapture.class);
		// Starting for a result with request code 1 records the request on the caller;
		// receiveResult below needs it to match the reply.
		caller.startActivityForResult(capture, 1);
		MipcaActivityCapture cam = Robolectric.buildActivity(MipcaActivityCapture.class, capture).setup().get();
		// The preview size is read from the capture screen's private fields, so the frame has the
		// size the screen decodes.
		int w = ReflectionHelpers.getField(cam, "previewWidth");
		int h = ReflectionHelpers.getField(cam, "previewHeight");
		// The code covers three quarters of each side, leaving a white quiet zone around it. For
		// example, a 640 by 480 preview asks for a 480 by 360 matrix.
		BitMatrix m = new MultiFormatWriter().encode(content, format, w * 3 / 4, h * 3 / 4);
		// An NV21 frame is w*h luminance bytes followed by w*h/2 chroma bytes. Only the luminance
		// plane is written below; the chroma bytes stay 0.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// mx and my shift the matrix to the centre. In the 640 by 480 example with a 480
				// by 360 matrix, pixel x=80, y=60 maps to matrix cell 0,0, and every pixel outside
				// the matrix stays white.
				int mx = x - (w - m.getWidth()) / 2;
				int my = y - (h - m.getHeight()) / 2;
				boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		// No camera object is passed. The capture screen is expected to decode the bytes and
		// finish with its result, which the next assertion checks.
		cam.onPreviewFrame(frame, null);
		assertTrue(cam.isFinishing());
		Intent data = shadowOf(cam).getResultIntent();
		// Hands the reply to the caller the way the framework would, so the caller handles it as a
		// real scan result.
		shadowOf(caller).receiveResult(capture, shadowOf(cam).getResultCode(), data);
		return data;
	}

	/**
	 * One long flow, so the order of steps matters. Logging in from the home's my tab and going
	 * back makes the still-open home show its logged-in layout, which the logout at the end must
	 * switch back.
	 */
	@Test
	public void settingsPushSwitchAboutAndLogout() throws Exception {
		com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity home = openHome();
		click(home, R.id.home_menu_my);
		login("13800000001", "123456");
		backToHome();
		assertTrue(home.findViewById(R.id.loading_success).isShown());
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitForNetwork();
		assertEquals("已是最新版本", text(set, R.id.version_text));
		click(set, R.id.check_update);
		waitForNetwork();
		assertEquals("当前已是最新版本", toast());
		// A version row newer than the app makes the same check open an update dialog that carries
		// the row's content.
		server.db.insert("versions", backend.Db.row("type", "0", "version", "1.1", "isUpdate", 0, "content", "新增扫码"));
		click(set, R.id.check_update);
		waitForNetwork();
		assertEquals("新增扫码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 立即更新 downloads the file the reply names and hands that file to the installer
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download takes several network rounds, so the loop polls up to 250 times for the
		// installer intent. If none arrives, install stays null and the next line throws a
		// NullPointerException.
		for (int i = 0; i < 250 && install == null; i++) {
			waitForNetwork();
			install = nextStarted(set);
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/1.1.apk"));
		// an archive, as the server serves it, not an error reply
		byte[] apk = java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath());
		// An APK is a ZIP archive, and ZIP bytes begin with PK; an error body would not.
		assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
		// Each click flips the stored flag and stops or resumes push to match. If push was on, one
		// click stores off and stops push; the second click restores both.
		boolean on = new SharePref(app()).getJpush();
		click(set, R.id.img_push_whole);
		assertEquals(!on, new SharePref(app()).getJpush());
		assertEquals(on, JPushInterface.isPushStopped(app()));
		click(set, R.id.img_push_whole);
		assertFalse(JPushInterface.isPushStopped(app()) == on);

		click(set, R.id.about);
		assertEquals(AboutActivity.class.getName(), nextStarted(set).getComponent().getClassName());

		// Logout asks for confirmation. After it, the login flag is cleared, the open home
		// switches to its logged-out layout, the login screen is started and settings closes.
		assertTrue(set.findViewById(R.id.logout).isShown());
		click(set, R.id.logout);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNetwork();
		assertFalse(new SharePref(app()).getIsLogin());
		assertTrue(home.findViewById(R.id.no_login).isShown());
		assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
		assertTrue(set.isFinishing());
		// a login-gated entry now asks for the login again
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(again, R.id.feedback);
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	/**
	 * Submitting empty only toasts and stores nothing. With a contact and a text, a row is stored
	 * for user 10001 with the text as remark and the title field as contact, and the screen
	 * closes.
	 */
	@Test
	public void sendFeedback() throws Exception {
		openHome();
		login("13800000001", "123456");
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		click(fb, R.id.btn_commit_apply);
		waitForNetwork();
		assertEquals(app().getString(R.string.please_input_msg), toast());
		assertTrue(server.db.t("feedbacks").isEmpty());
		type(fb, R.id.edit_title, "13800000001");
		type(fb, R.id.edit_content, "结账排队太久");
		click(fb, R.id.btn_commit_apply);
		waitForNetwork();
		Map<String, Object> row = server.db.one("feedbacks", "userId", "10001");
		assertEquals("结账排队太久", row.get("remark"));
		assertEquals("13800000001", row.get("contact"));
		assertEquals(app().getString(R.string.feadback_commit_success), toast());
		assertTrue(fb.isFinishing());
	}

	/**
	 * Both tries use the same field and button. An unknown referrer number is refused with a toast
	 * and the screen stays open; a known one is stored for user 10001 and the screen closes.
	 */
	@Test
	public void enterReferrerNumberOnce() throws Exception {
		openHome();
		login("13800000001", "123456");
		AppSpreadActivity spread = Robolectric.buildActivity(AppSpreadActivity.class).setup().get();
		type(spread, R.id.edit_input_num, "J99999");
		click(spread, R.id.btn_commit);
		waitForNetwork();
		assertEquals("推荐人编号不存在", toast());
		type(spread, R.id.edit_input_num, "J10086");
		click(spread, R.id.btn_commit);
		waitForNetwork();
		assertTrue(spread.isFinishing());
		assertNotNull(server.db.one("spreads", "userId", "10001", "num", "J10086"));
	}

	/**
	 * The spread entry asks the server first. With no spreads row for the user, it opens the
	 * referrer screen; once a row exists, it only toasts.
	 */
	@Test
	public void personCentreOffersSpreadOnlyOnce() throws Exception {
		com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity home = openHome();
		click(home, R.id.home_menu_my);
		login("13800000001", "123456");
		backToHome();
		click(home, R.id.layout_app_spread);
		waitForNetwork();
		Intent next = nextStarted(home);
		assertEquals(AppSpreadActivity.class.getName(), next.getComponent().getClassName());
		server.db.insert("spreads", backend.Db.row("userId", "10001", "num", "J10086"));
		click(home, R.id.layout_app_spread);
		waitForNetwork();
		assertEquals("您已填写过推荐人", toast());
	}
}
