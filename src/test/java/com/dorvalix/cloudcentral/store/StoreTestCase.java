/*
 * Base for the store tests: brings up the home screen, logs in through the login screen with a
 * seeded phone and password, and opens any screen from an intent after copying it through a
 * parcel. waitForNetwork, texts, nextStarted and server are inherited from ServerTestCase.
 * Robolectric's setup() takes each screen through create, start, resume and visible before the
 * network wait, so the first requests a screen makes have been answered before a test looks at it.
 */
package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Logs in as a user does (the home screen runs the start, then the login screen) and opens started screens. */
public abstract class StoreTestCase extends ServerTestCase {

	protected HomeFragmentActivity home() throws Exception {
		HomeFragmentActivity h = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForNetwork();
		return h;
	}

	protected void login() throws Exception {
		home();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitForNetwork();
		// The login screen finishes once the login succeeds, so isFinishing after the wait is the
		// sign that the user is logged in.
		assertEquals(true, login.isFinishing());
	}

	/** Builds and shows the screen an intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent i) throws Exception {
		// Class.forName needs the intent to name an explicit component; an implicit intent has a
		// null component and throws NullPointerException here.
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		// The activity gets the parcelled copy, so later changes to i don't reach it, and an extra
		// that can't be parcelled fails here as it would on a device.
		T a = Robolectric.buildActivity(c, sent(i)).setup().get();
		waitForNetwork();
		return a;
	}

	/** The intent as the system hands it over: its extras copied through a parcel, shared with no one. */
	protected static Intent sent(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// The parcel must be rewound before reading, or createFromParcel would start past the
		// written data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The copy holds its own data, so the parcel can be recycled.
		p.recycle();
		return copy;
	}

	/** The text of the app's last toast (ToastUtil's own view, or a plain toast). */
	protected static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		// A toast whose view holds a TextView with id content is read from that view; otherwise,
		// or when no toast was shown, the text the shadow recorded is returned.
		android.widget.TextView v = t == null || t.getView() == null ? null
				: (android.widget.TextView) t.getView().findViewById(R.id.content);
		return v != null ? v.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Taps row pos of a list or grid as a finger does. */
	protected static void tap(AdapterView<?> l, int pos) {
		// The row view is built fresh by the adapter and passed with its position and id, as a
		// real click passes them, though not taken from the list on screen.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
	}

	/** The texts of every row the list's adapter holds. */
	protected static List<String> rows(AdapterView<?> l) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			out.addAll(texts(l.getAdapter().getView(i, null, l)));
		}
		return out;
	}
}
