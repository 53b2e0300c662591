/*
 * Base for the app's Robolectric tests. A fresh server is started before each test and stopped
 * after it. The main looper is paused, so nothing posted to it runs until a helper idles it. Tests
 * drive a screen, call waitForNetwork, then read started intents with nextStarted or visible texts
 * with texts.
 */
package com.dorvalix.cloudcentral;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalix.cloudcentral.network.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import backend.MallServer;

/** Runs each test against a fresh backend replacement on loopback, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestCase {

	protected MallServer server;

	@Before
	public void startServer() throws Exception {
		server = MallServer.startForApp();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper run until no request is in flight and nothing more is due. */
	protected void waitForNetwork() throws InterruptedException {
		// Polling stops after ten seconds of wall time even if requests are still pending, so a
		// stuck request shows up as failed assertions, not a hang.
		long end = System.currentTimeMillis() + 10000;
		int rounds = 0;
		// At least five rounds run even when nothing is pending, because a callback delivered in
		// one idle can start a request that only counts as pending on a later round. Each round
		// idles, sleeps 20 ms for worker threads, then idles again to deliver their results.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while ((++rounds < 5 || NetWork.getPendingTasksSize() > 0) && System.currentTimeMillis() < end);
	}

	/** The activity the given one started last, as the intent names it. */
	protected Intent nextStarted(Activity a) {
		// Each call consumes the intent it returns; with none left it returns null, which tests
		// use to assert that nothing was opened.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Every text shown (visible) under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view drops its whole subtree, even children that are themselves
		// VISIBLE.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so blank labels never appear in the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
