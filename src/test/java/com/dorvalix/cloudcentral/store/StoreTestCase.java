package com.dorvalix.cloudcentral.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ServerTestCase;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.robolectric.Robolectric;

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
		assertEquals(true, login.isFinishing());
	}

	/** Builds and shows the screen an intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent i) throws Exception {
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		waitForNetwork();
		return a;
	}
}
