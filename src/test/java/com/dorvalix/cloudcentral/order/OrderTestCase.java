/*
 * Shared steps for the order tests: a login that goes through the real screens, opening a screen
 * from an intent, and reading the last toast and the stored user id.
 */
package com.dorvalix.cloudcentral.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.robolectric.Robolectric;

/** Logs in the way a user does: the home screen runs the start (server key), then the login screen. */
public abstract class OrderTestCase extends ServerTestCase {

	protected void login(String phone) throws Exception {
		// The home screen must run first and its requests finish, since login relies on what that
		// start obtains from the server.
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
		// The login screen finishes only on success, so a refused login fails the test here.
		assertEquals(true, login.isFinishing());
	}

	/** Builds and shows the screen an intent names (as the system would start it). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent i) throws Exception {
		// The class comes from the intent's component, so the intent must be explicit; the
		// unchecked cast lets the caller's variable type pick T, and a mismatch surfaces as a
		// ClassCastException at the caller.
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		waitForNetwork();
		return a;
	}

	/** The text of the last toast shown (the app's toasts carry their own view). */
	protected static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Null when no toast was shown; otherwise the text is read from the content view inside
		// the toast's own layout.
		return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.content)).getText().toString();
	}

	protected String userId() {
		return Global.getUserId(org.robolectric.RuntimeEnvironment.getApplication());
	}
}
