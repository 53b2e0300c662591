/*
 * Shared base for the member tests: it logs a seeded user in through the real login screen and
 * gives short helpers for opening screens, typing, reading rows and texts, confirming dialogs and
 * reading the last toast. logIn must come before any member screen is opened. open and
 * confirmDialog each end with a network wait, so callers can check results straight away.
 */
package com.dorvalix.cloudcentral.member;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Member jobs run for a user logged in through the login screen (the home screen's init brings the server key). */
public abstract class MemberTestCase extends ServerTestCase {

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A shop is saved to SharePref_Shop before the home screen starts. The login then uses the
	 * phone with the password "123456", and the assertion stops the test at once if the login did
	 * not take.
	 */
	protected void logIn(String phone) throws Exception {
		Shop shop = new Shop();
		shop.setId("1");
		shop.setName("云中央购物中心");
		new SharePref_Shop(app()).saveShop(shop);
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
		assertTrue(Global.isLogin(app()));
	}

	protected <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
		// With a null intent, an explicit intent for the class is built. The network wait lets
		// whatever the screen loads in onCreate arrive before the caller checks it.
		T a = Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i).setup().get();
		waitForNetwork();
		return a;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Texts of a list row as drawn by its adapter. */
	protected static String row(ListView lv, int pos) {
		return texts(lv.getAdapter().getView(pos, null, lv)).toString();
	}

	protected static void clickRow(ListView lv, int pos) {
		// Passes the row's view, position and item id as a real tap would.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	/** Presses "确定" (the positive button) of the dialog shown last. */
	protected void confirmDialog() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNetwork();
	}

	/** Text of the app's last toast (ToastUtil's own view, or a plain toast). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast has been shown at all.
		if (t == null) {
			return null;
		}
		// Toasts with a custom view are read from its R.id.content text. A plain toast, or a view
		// without that text, falls back to the toast's own text.
		TextView v = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.content);
		return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected Map<String, Object> card(String userId) {
		// The "vipCards" row of a user, or whatever server.db.one returns when there is none.
		return server.db.one("vipCards", "userId", userId);
	}

	protected static boolean shown(View v) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
		return v.getVisibility() == View.VISIBLE;
	}
}
