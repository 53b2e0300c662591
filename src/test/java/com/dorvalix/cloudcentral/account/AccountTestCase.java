/*
 * Shared helpers for account screens. openHome stores shop 1, builds the home activity and keeps
 * its controller, so backToHome can later cycle that same activity. login, open and the view
 * helpers act on screens built by Robolectric, and each helper that can cause requests ends with
 * waitForNetwork. smsCode reads the server's tables, so a test types the code the app asked for
 * without any SMS.
 */
package com.dorvalix.cloudcentral.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Opens the home screen of shop 1 (its INIT hands out the server key) and logs in through the login screen. */
public abstract class AccountTestCase extends ServerTestCase {

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Set only by openHome, so backToHome must not be called before it.
	 */
	private ActivityController<HomeFragmentActivity> home;

	protected HomeFragmentActivity openHome() throws Exception {
		Shop shop = new Shop();
		shop.setId("1");
		shop.setName("门店1");
		new SharePref_Shop(app()).saveShop(shop);
		home = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		return home.get();
	}

	/** The home screen comes to the front again (after a screen opened over it closed). */
	protected void backToHome() throws Exception {
		// Pause then resume re-runs the home activity's resume handling;
		// shopStaffSeesCustomersAndRanking relies on this to see the views for a user who logged
		// in on another screen.
		home.pause().resume();
		waitForNetwork();
	}

	/** The login screen as the person centre opens it, with the name and password typed and 登录 clicked. */
	protected LoginActivity login(String name, String pwd) throws Exception {
		// Each call builds a new login screen, so nothing typed in an earlier attempt is reused;
		// callers read toast() or isFinishing on the returned activity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, name);
		type(login, R.id.password, pwd);
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
		return login;
	}

	/** Starts the activity an intent names (as the system would), resumed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, so the intent must name an
		// explicit component; an implicit one has a null component and fails here.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> ac = Robolectric.buildActivity(c, intent);
		T a = ac.setup().get();
		waitForNetwork();
		return a;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the last toast the app's ToastUtil (or a plain Toast) showed. */
	protected static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		// A custom toast view holding an R.id.content text view is read first; without one, the
		// plain toast text recorded by the shadow is used.
		TextView t = v == null ? null : (TextView) v.findViewById(R.id.content);
		return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The code the server "sent" by SMS to the phone for the purpose (type 0 verify, 1 register, 2 reset). */
	protected String smsCode(String phone, String type) {
		// Returns null when there is no code row for that phone and type, which tests use to check
		// that no code was requested.
		Map<String, Object> row = server.db.one("smsCodes", "phone", phone, "type", type);
		return row == null ? null : (String) row.get("code");
	}

	/** Result code an activity set on finishing. */
	protected static int result(Activity a) {
		// Robolectric records the value passed to setResult; if none was set this reads 0,
		// RESULT_CANCELED.
		return shadowOf(a).getResultCode();
	}
}
