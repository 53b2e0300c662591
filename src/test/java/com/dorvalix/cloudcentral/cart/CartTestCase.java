package com.dorvalix.cloudcentral.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

/** Opens the home of shop 1 (its INIT hands out the server key), logs user 10001 in through the login screen. */
public abstract class CartTestCase extends ServerTestCase {

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected void loginAs10001() throws Exception {
		Shop shop = new Shop();
		shop.setId("1");
		shop.setName("门店1");
		new SharePref_Shop(app()).saveShop(shop);
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForNetwork();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
	}

	/** Seeds what other areas own: an address and a 云豆 balance of user 10001. */
	protected void addressAndPoints(String score) {
		server.db.insert("addresses", Db.row("id", "a1", "userId", "10001", "name", "李明", "phone", "13800000001",
				"prov", "浙江省", "city", "杭州市", "area", "上城区", "address", "人民路1号", "isDefault", "1"));
		server.db.insert("points", Db.row("userId", "10001", "score", score));
	}

	protected void cart(String type, String skuId, String num) {
		server.db.insert("carts", Db.row("userId", "10001", "skuId", skuId, "num", num, "type", type));
	}

	protected <T extends Activity> T open(Class<T> c, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		waitForNetwork();
		return a;
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected Intent intent(Class<?> c) {
		return new Intent(app(), c);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All views under root with the id, in layout order. */
	protected static List<View> all(View root, int id) {
		List<View> out = new ArrayList<View>();
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	protected void confirmDialog() throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNetwork();
	}

	protected static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		TextView t = v == null ? null : (TextView) v.findViewById(R.id.content);
		return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
