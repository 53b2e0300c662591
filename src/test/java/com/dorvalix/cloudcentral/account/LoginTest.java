/*
 * Walks the account flows through their screens against the test server. Each test opens shop 1's
 * home screen, then types into screens, clicks and runs the looper. It then checks the toast,
 * whether the activity finished and with which result code, and the server's tables or the app's
 * preferences. Screens the system would open are built from the started intents with open, and
 * returns to a caller are replayed with receiveResult.
 */
package com.dorvalix.cloudcentral.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.personcenter.ForgetPasswordActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ForgetPasswordSaveActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ModifyPasswordActivity;
import com.dorvalix.cloudcentral.ui.personcenter.PersonInfoVerifyPhoneActivity;
import com.dorvalix.cloudcentral.ui.personcenter.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.MallServer;

/** Log in, verify the phone, register, reset and change the password. */
public class LoginTest extends AccountTestCase {

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		openHome();
		LoginActivity login = login("13800000001", "123456");
		assertTrue(login.isFinishing());
		// A successful login finishes with result code 4; ModifyPasswordActivity and
		// PersonInfoModifyActivity end with the same code in these tests.
		assertEquals(4, result(login));
		SharePref pref = new SharePref(app());
		assertTrue(pref.getIsLogin());
		assertEquals("10001", Global.getUserId(app()));
		assertEquals("李明", pref.getNickName());
		// the stored baseKey decodes to the session key the server gave this login
		assertEquals(server.sessions.get("10001"), Global.getBaseKey(app()));
	}

	@Test
	public void loginWithEmailAndWrongPassword() throws Exception {
		openHome();
		// An email address works as the login name just as a phone does. A wrong password keeps
		// the screen open with the server's error text. A second attempt on a fresh screen then
		// succeeds, so one failure does not block the account.
		LoginActivity login = login("li.ming@example.com", "654321");
		assertFalse(login.isFinishing());
		assertEquals("用户名或密码错误", toast());
		login = login("li.ming@example.com", "123456");
		assertTrue(login.isFinishing());
	}

	@Test
	public void savedPasswordIsSentAsSaved() throws Exception {
		openHome();
		login("13800000001", "123456");
		// the name typed again brings back the saved (hashed) password, sent as it is
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A prefix and then the full number are typed, so the name arrives as an edit. The
		// password field is never typed, so a success proves it was filled from the saved hash.
		type(again, R.id.username, "1380000000");
		type(again, R.id.username, "13800000001");
		click(again, R.id.login);
		waitForNetwork();
		assertTrue(again.isFinishing());
		assertEquals(4, result(again));
	}

	@Test
	public void badInputIsRefusedWithoutRequest() throws Exception {
		openHome();
		// The three inputs are an empty name, a name that is neither phone nor email, and a
		// password containing a space. The empty session map at the end shows none of them reached
		// the server as a login.
		LoginActivity login = login("", "123456");
		assertEquals("手机号或邮箱不能为空，请重新输入!", toast());
		login = login("12345", "123456");
		assertEquals("请输入正确格式的邮箱或者手机号码!", toast());
		login = login("13800000001", "12 34");
		assertEquals("密码范围6~20,非空格组成!", toast());
		assertFalse(login.isFinishing());
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void loginAsksUnverifiedPhoneToBeVerified() throws Exception {
		openHome();
		// User 10002's phone is unverified, so login starts the verify screen with the user id as
		// an extra and leaves the app logged out.
		LoginActivity login = login("13800000002", "123456");
		Intent verify = nextStarted(login);
		assertEquals(PersonInfoVerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("10002", verify.getStringExtra("userId"));
		assertFalse(new SharePref(app()).getIsLogin());

		PersonInfoVerifyPhoneActivity v = open(verify);
		assertEquals("13800000002", text(v, R.id.phone));
		// Confirming with no code is refused on the screen, before any code has been requested.
		click(v, R.id.confirm);
		assertEquals("验证码不能为空，请输入验证码!", toast());
		click(v, R.id.get_code);
		waitForNetwork();
		// The code is read from the server's type "0" row, the one the get_code click just
		// created.
		String code = smsCode("13800000002", "0");
		assertNotNull(code);
		type(v, R.id.code, code);
		click(v, R.id.confirm);
		waitForNetwork();
		assertEquals("1", server.db.one("users", "id", "10002").get("phoneVerified"));
		assertTrue(v.isFinishing());
		// Verifying completes the login by itself: result 2 and the stored user id, with no second
		// login.
		assertEquals(2, result(v));
		assertTrue(new SharePref(app()).getIsLogin());
		assertEquals("10002", Global.getUserId(app()));
	}

	@Test
	public void phoneIsTypedWhenLoginGivesNone() throws Exception {
		openHome();
		// With the stored phone blanked the user can only be reached by email, and the verify
		// screen must show its own phone input.
		server.db.one("users", "id", "10002").put("phone", "");
		PersonInfoVerifyPhoneActivity v = open(nextStarted(login("wang.fang@example.com", "123456")));
		assertTrue(v.findViewById(R.id.input_phone).isShown());
		type(v, R.id.input_phone, "13900000022");
		click(v, R.id.get_code);
		waitForNetwork();
		type(v, R.id.code, smsCode("13900000022", "0"));
		click(v, R.id.confirm);
		waitForNetwork();
		assertEquals(2, result(v));
		// The typed phone, not the old one, is saved to the user once the code is accepted.
		assertEquals("13900000022", server.db.one("users", "id", "10002").get("phone"));
		assertEquals("10002", Global.getUserId(app()));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		openHome();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// forget_regedit on the login screen starts registration; the screen is built from that
		// started intent.
		click(login, R.id.forget_regedit);
		RegisterActivity reg = open(nextStarted(login));
		type(reg, R.id.input_photo, "13900000099");
		click(reg, R.id.get_code);
		waitForNetwork();
		type(reg, R.id.input_nickname, "新用户");
		// The passwords differ by one character, so the mismatch is caught on the screen; the
		// request goes out only after they match.
		type(reg, R.id.phone_input_password, "abc_123");
		type(reg, R.id.phone_confirm_password, "abc_124");
		type(reg, R.id.code, smsCode("13900000099", "1"));
		click(reg, R.id.register);
		assertEquals("密码不一致!", toast());
		type(reg, R.id.phone_confirm_password, "abc_123");
		click(reg, R.id.register);
		waitForNetwork();
		assertTrue(reg.isFinishing());
		assertEquals(1, result(reg));
		// The stored pwd must equal md5Hex of the typed password, so whatever the app sends ends
		// up stored as that hash.
		assertEquals(MallServer.md5Hex("abc_123"), server.db.one("users", "phone", "13900000099").get("pwd"));
		assertTrue(new SharePref(app()).getIsLogin());
		assertEquals("新用户", new SharePref(app()).getNickName());
	}

	@Test
	public void registerRefusesRegisteredPhoneAndWrongCode() throws Exception {
		openHome();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.input_photo, "13800000001");
		// An already registered phone is refused when a code is requested, and no register-code
		// row is created for it.
		click(reg, R.id.get_code);
		waitForNetwork();
		assertEquals("该手机号已注册", toast());
		assertEquals(null, smsCode("13800000001", "1"));
		type(reg, R.id.input_photo, "13900000099");
		click(reg, R.id.get_code);
		waitForNetwork();
		type(reg, R.id.input_nickname, "新用户");
		type(reg, R.id.phone_input_password, "abc123");
		type(reg, R.id.phone_confirm_password, "abc123");
		// The "x" prefix makes the code wrong whatever the server generated; afterwards no user
		// row may exist for the phone.
		type(reg, R.id.code, "x" + smsCode("13900000099", "1"));
		click(reg, R.id.register);
		waitForNetwork();
		assertEquals("验证码错误", toast());
		assertFalse(reg.isFinishing());
		assertEquals(null, server.db.one("users", "phone", "13900000099"));
	}

	@Test
	public void resetForgottenPasswordByPhone() throws Exception {
		openHome();
		// Logging in first leaves a saved account, so the later logged-out check shows that the
		// reset clears the login state.
		login("13800000001", "123456");
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.forget_password);
		Intent toForget = nextStarted(again);
		ForgetPasswordActivity forget = open(toForget);
		type(forget, R.id.input_phone, "13800000001");
		click(forget, R.id.get_code);
		waitForNetwork();
		type(forget, R.id.code, smsCode("13800000001", "2"));
		click(forget, R.id.confirm);
		waitForNetwork();
		Intent next = nextStarted(forget);
		assertEquals(ForgetPasswordSaveActivity.class.getName(), next.getComponent().getClassName());
		ForgetPasswordSaveActivity save = open(next);
		type(save, R.id.forget_new_password, "newpass1");
		type(save, R.id.forget_confirm_password, "newpass1");
		click(save, R.id.save_password);
		waitForNetwork();
		assertEquals("密码修改成功", toast());
		assertEquals(1, result(save));
		assertEquals(MallServer.md5Hex("newpass1"), server.db.one("users", "id", "10001").get("pwd"));
		// Saving the new password leaves the app logged out, so the session from before the reset
		// is not kept.
		assertFalse(new SharePref(app()).getIsLogin());
		// result 3 back on the login screen: the phone kept, the password blank
		shadowOf(forget).receiveResult(next, 1, null);
		assertTrue(forget.isFinishing());
		assertEquals(3, result(forget));
		// receiveResult calls the login screen's onActivityResult with the intent it started, as
		// the system would when the forget screen closes.
		shadowOf(again).receiveResult(toForget, 3, null);
		assertEquals("13800000001", text(again, R.id.username));
		assertEquals("", text(again, R.id.password));
		// A fresh login with the new password proves the server's pwd changed, not just the local
		// state.
		assertTrue(login("13800000001", "newpass1").isFinishing());
	}

	@Test
	public void resetRefusedForUnverifiedPhone() throws Exception {
		openHome();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.input_phone, "13800000002");
		click(forget, R.id.get_code);
		waitForNetwork();
		// User 10002's phone is unverified, so confirm must stop with the refusal and start no
		// next screen.
		type(forget, R.id.code, smsCode("13800000002", "2"));
		click(forget, R.id.confirm);
		waitForNetwork();
		assertEquals("此手机号未验证，请先验证后再找回密码!", toast());
		assertEquals(null, nextStarted(forget));
	}

	@Test
	public void resetByMailSendsMail() throws Exception {
		openHome();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// Switching to mail reset shows the mail input. The first confirm sends the request and
		// shows mail_success; a second confirm in that state closes the screen with result 3.
		click(forget, R.id.mail_to_find);
		type(forget, R.id.input_mail, "li.ming@example.com");
		click(forget, R.id.confirm);
		waitForNetwork();
		assertTrue(forget.findViewById(R.id.mail_success).isShown());
		// Exactly one reset mail row for the address shows a single request was sent.
		assertEquals(1, server.db.where("resetMails", "to", "li.ming@example.com").size());
		click(forget, R.id.confirm);
		assertEquals(3, result(forget));
	}

	@Test
	public void changePasswordWhileLoggedIn() throws Exception {
		openHome();
		login("13800000001", "123456");
		ModifyPasswordActivity mod = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// The wrong old password is refused by the server. The new and confirm fields stay filled,
		// so only the old one is retyped before the second attempt.
		type(mod, R.id.forget_old_password, "1234567");
		type(mod, R.id.forget_new_password, "secret88");
		type(mod, R.id.forget_confirm_password, "secret88");
		click(mod, R.id.save_password);
		waitForNetwork();
		assertEquals("原密码错误", toast());
		type(mod, R.id.forget_old_password, "123456");
		click(mod, R.id.save_password);
		waitForNetwork();
		assertEquals(4, result(mod));
		// A successful change logs the app out and opens the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(mod).getComponent().getClassName());
		assertFalse(new SharePref(app()).getIsLogin());
		// The old password now fails against the server and the new one succeeds, so the change
		// reached the server.
		assertEquals("用户名或密码错误", loginToast("13800000001", "123456"));
		assertTrue(login("13800000001", "secret88").isFinishing());
	}

	private String loginToast(String name, String pwd) throws Exception {
		// toast() returns the latest toast shown, so if this attempt showed none it returns an
		// earlier one.
		login(name, pwd);
		return toast();
	}
}
