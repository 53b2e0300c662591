/*
 * Base for the community tests: it stores shop 1 and, when asked, user 10001's saved account
 * before the home screen starts, so the home screen logs in on its own. The static helpers read
 * list rows by building each adapter view, click a row the way the list itself would, and read the
 * app's last toast.
 */
package com.dorvalix.cloudcentral.community;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.bean.Shop;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Opens the home screen of shop 1, optionally with user 10001's saved account (the app's silent login). */
public abstract class CommunityTestCase extends ServerTestCase {

	protected Context app() {
		// Robolectric's application, used for SharePref and system services.
		return RuntimeEnvironment.getApplication();
	}

	protected HomeFragmentActivity openHome(boolean loggedIn) throws Exception {
		// The shop must be saved before the home screen is built, as the home screen starts from
		// the saved shop.
		Shop shop = new Shop();
		shop.setId("1");
		shop.setName("门店1");
		new SharePref_Shop(app()).saveShop(shop);
		if (loggedIn) {
			// The account is saved with the password already hashed by SecurityUtils.get32MD5Str,
			// the form the app keeps.
			new SharePref(app()).saveAccountInfo("13800000001", SecurityUtils.get32MD5Str("123456"));
		}
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		return home;
	}

	/** The texts of every row the list's adapter holds (header/footer rows included). */
	protected static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView forces a fresh row from the adapter's current data; rows the
			// adapter returns as null are skipped.
			View row = list.getAdapter().getView(i, null, list);
			if (row != null) {
				out.addAll(texts(row));
			}
		}
		return out;
	}

	protected static void clickRow(ListView list, int position) {
		// Passes the built row, its position and the list's item id, the same arguments a real tap
		// gives the click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	/** The text of the app's last toast (ToastUtil's own view). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns null when no toast was shown; otherwise the text comes from the toast's custom
		// view, not from its message.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.content)).getText().toString();
	}
}
