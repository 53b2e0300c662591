/*
 * Shared helpers for the shop-guide tests, built on ServerTestCase, which supplies server,
 * waitForNetwork, nextStarted and texts. Each flow first saves shop 1 through chooseShop, since
 * the screens load the chosen shop's data; logIn and home call it themselves. open runs an
 * activity through its startup and waits for its first requests. started then checks which screen
 * the last tap launched, so each step of a test is a tap, then started, then open.
 */
package com.dorvalix.cloudcentral.shopguide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop-guide jobs start in a chosen shop (shop 1); some need a login through the login screen. */
public abstract class ShopGuideTestCase extends ServerTestCase {

	/**
	 * The Robolectric application context; all test intents and the saved shop are built against
	 * it.
	 */
	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The shop the user picked on the shop-choice screen. */
	protected void chooseShop() {
		Shop shop = new Shop();
		shop.setId("1");
		shop.setName("云中央购物中心");
		// Saved through SharePref_Shop, so every screen opened afterwards reads shop 1 as the
		// user's choice.
		new SharePref_Shop(app()).saveShop(shop);
	}

	/** Opens the home screen (its init brings the server key), then logs in as user 10001 on the login screen. */
	protected void logIn() throws Exception {
		chooseShop();
		// The home activity is built only for its startup requests and is not kept; waitForNetwork
		// lets those requests finish before the login screen is set up.
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
		// Checks the login through Global.isLogin, so a failed login fails here rather than in a
		// later assertion.
		assertTrue(Global.isLogin(app()));
	}

	/** The home screen of the chosen shop, where the user starts. */
	protected HomeFragmentActivity home() throws Exception {
		chooseShop();
		HomeFragmentActivity h = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		return h;
	}

	protected <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
		// A null intent becomes a plain intent to the activity's own class. setup runs the
		// activity through create, start and resume, and waitForNetwork lets its first requests
		// answer before the test reads any view.
		T a = Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i).setup().get();
		waitForNetwork();
		return a;
	}

	/** The intent the activity started last, checked to name the given screen. */
	protected Intent started(Activity a, Class<?> c) {
		// nextStarted takes the next start recorded for the activity; none fails with "nothing
		// started", and a start of another class fails on the class name.
		Intent i = nextStarted(a);
		org.junit.Assert.assertNotNull("nothing started", i);
		org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Taps the phone row, confirms "呼叫 ：…" and gives the call intent the app started (Robolectric records it). */
	protected Intent call(Activity a, int row) {
		a.findViewById(row).performClick();
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the positive button posted, so the call intent is
		// recorded before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent i = nextStarted(a);
		// Only an ACTION_CALL intent is accepted, so a dial or view intent fails here.
		org.junit.Assert.assertEquals(Intent.ACTION_CALL, i.getAction());
		return i;
	}

	protected java.util.List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The text of the app's last toast (ToastUtil shows its own view). */
	protected static java.util.List<String> toast() {
		// Reads the texts of the toast's view; if no toast was shown, getLatestToast gives null
		// and this throws.
		return texts(ShadowToast.getLatestToast().getView());
	}

	protected static int resultCode(Activity a) {
		// The code the activity passed to setResult; it stays RESULT_CANCELED, 0, if setResult was
		// never called.
		return shadowOf(a).getResultCode();
	}
}
