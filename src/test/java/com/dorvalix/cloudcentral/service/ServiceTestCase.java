/*
 * Base for the service tests. It gives the application context, saves a chosen shop in the shop
 * preferences, logs in through the real login screen and opens activities the way the tests need.
 * A test that needs a user calls logIn first, which chooses shop 1 and runs the home screen once
 * before logging in. Each open waits for the network, so a screen's first load is done when the
 * call returns.
 */
package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

/** The mall-service jobs start from a chosen shop and, most of them, a login through the login screen. */
public abstract class ServiceTestCase extends ServerTestCase {

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The shop the user picked on the shop-choice screen. */
	protected void chooseShop(String id) {
		Shop shop = new Shop();
		shop.setId(id);
		shop.setName("云中央购物中心");
		// The shop is only written to preferences, so it should be saved before the screen that
		// uses it is built; ShakeTest changes shop after logIn for that reason.
		new SharePref_Shop(app()).saveShop(shop);
	}

	/** Opens the home screen (its init brings the server key), then logs in on the login screen. */
	protected void logIn(String phone, String pwd) throws Exception {
		chooseShop("1");
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
		// Fails here if the login did not take, instead of letting a later screen fail for want of
		// a user.
		assertTrue(Global.isLogin(app()));
	}

	/** The home screen of the shop picked last, where the user starts. */
	protected HomeFragmentActivity home() throws Exception {
		HomeFragmentActivity h = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		return h;
	}

	/** Opens the screen the intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent i) throws Exception {
		// The class is loaded from the intent's component name, so only explicit intents can be
		// opened this way; the cast to T is unchecked.
		return open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	protected <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
		// A null intent becomes a plain explicit intent for the class.
		T a = Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i).setup().get();
		waitForNetwork();
		return a;
	}

	/** Text of the last toast (ToastUtil shows its own view, plain toasts their text). */
	protected static String lastToast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A toast with a custom view is read through its content text view. When there is no view,
		// or no content view in it, the toast's plain text is used.
		android.widget.TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.content);
		return tv != null ? tv.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}
}
