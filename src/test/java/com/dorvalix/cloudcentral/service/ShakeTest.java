/*
 * Tests the shake screen with a fake accelerometer: each shake() sends one sensor event to the
 * registered listeners and waits for the draw. The setup gives every media source empty info, so
 * any sound the screen plays can be prepared. It also registers the accelerometer before any
 * screen asks for one. Draws are counted in the server's shakeDraws table for user 10001, and shop
 * 2 serves the case of an activity that has not started.
 */
package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.ShakeActivity;
import com.dorvalix.cloudcentral.ui.home.ShakeRuleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/** Shake for a prize, its rules, the daily chances and a not-yet-started activity. */
public class ShakeTest extends ServiceTestCase {

	private SensorManager sensors;

	@Before
	public void device() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// Registering the sensor before any screen starts lets the screen's getDefaultSensor
		// lookup find it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private void shake() throws Exception {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 14f, 2f, 9.8f }).setTimestamp(1).build());
		waitForNetwork();
	}

	@Test
	public void shakeWinsPrizeAndRulesOpen() throws Exception {
		logIn("13800000001", "123456");
		com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity h = home();
		h.findViewById(R.id.shake_layout).performClick();
		ShakeActivity shake = open(nextStarted(h));
		// The screen registers itself as the listener when it opens, which is how shake() reaches
		// it.
		assertTrue(shadowOf(sensors).hasListener(shake));

		shake.findViewById(R.id.shake_rule_img).performClick();
		Intent rules = nextStarted(shake);
		assertEquals(ShakeRuleActivity.class.getName(), rules.getComponent().getClassName());
		ShakeRuleActivity rule = Robolectric.buildActivity(ShakeRuleActivity.class, rules).setup().get();
		assertTrue(texts(rule.getWindow().getDecorView()).contains("活动期间每位会员每天可摇3次，奖品以实际到账为准。"));

		shake();
		List<String> shown = texts(dialogView());
		assertTrue(shown.toString(), shown.contains("恭喜您获得50个云豆！"));
		// After one draw, two of the three daily chances remain.
		assertTrue(shown.contains("亲，您今天还可以摇2次，加油哦！"));
		assertEquals(1, server.db.where("shakeDraws", "userId", "10001").size());
	}

	@Test
	public void chancesRunOutAfterThreeShakes() throws Exception {
		logIn("13800000001", "123456");
		ShakeActivity shake = open(ShakeActivity.class, null);
		for (int i = 0; i < 3; i++) {
			shake();
			dialogView().findViewById(R.id.shark_again).performClick();
		}
		List<String> shown = texts(dialogView());
		// the third prize is a coupon, and no chance is left: only "back home" is offered
		assertTrue(shown.toString(), shown.contains("恭喜您获得20元优惠券"));
		assertTrue(shown.contains("您今天的摇奖机会已用完，明天再来吧"));
		assertEquals(View.GONE, dialogView().findViewById(R.id.shark_again).getVisibility());
		// A further shake with no chances left adds no draw on the server, so the count stays at
		// three.
		shake();
		assertEquals(3, server.db.where("shakeDraws", "userId", "10001").size());
		dialogView().findViewById(R.id.shark_gohome).performClick();
		assertTrue(shake.isFinishing());
	}

	@Test
	public void activityNotStartedIsTold() throws Exception {
		logIn("13800000001", "123456");
		// Shop 2 is chosen after the login, so the screen opens for a shop whose activity has not
		// begun, and it never registers its sensor listener.
		chooseShop("2");
		ShakeActivity shake = open(ShakeActivity.class, null);
		assertTrue(texts(dialogView()).contains("摇一摇活动尚未开始，敬请期待"));
		assertFalse(shadowOf(sensors).hasListener(shake));
	}
}
