/*
 * Detects shakes from accelerometer samples. start registers the listener and clears the baseline,
 * and onSensorChanged then keeps the previous x, y, z and time. Each kept sample is compared with
 * the previous one, and onShake fires when the rate of change reaches the threshold and at least a
 * second has passed since the last shake. stop unregisters the listener.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测（加速度传感器）：相邻两次采样的加速度变化速度超过阈值时回调 onShake，
 * 两次回调至少间隔1秒
 */
public class ShakeListener implements SensorEventListener {

	/** 速度阈值 */
	private static final int SPEED_SHRESHOLD = 3000;
	/** 两次采样的最小间隔（毫秒） */
	private static final int UPTATE_INTERVAL_TIME = 70;
	/** 两次回调的最小间隔（毫秒） */
	private static final int SHAKE_INTERVAL_TIME = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private long lastShakeTime;
	/**
	 * False after start, so the first sample only sets the baseline and is never compared.
	 */
	private boolean hasLast;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** 开始监听 */
	public void start() {
		if (sensorManager == null) {
			return;
		}
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			hasLast = false;
			// Samples arrive at the game rate; those closer than 70 ms are dropped in
			// onSensorChanged.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		// Dropped samples leave the baseline untouched, so the next compared sample spans at least
		// 70 ms.
		if (hasLast && interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!hasLast) {
			hasLast = true;
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		lastUpdateTime = now;
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change magnitude over elapsed milliseconds, times 10000. For example, a change of 21
		// m/s² over 70 ms gives 21 / 70 × 10000 = 3000, exactly the threshold. interval is at
		// least 70 here, so it is never zero.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		// Shakes within 1000 ms of the last reported one are ignored, even above the threshold.
		if (speed >= SPEED_SHRESHOLD && now - lastShakeTime >= SHAKE_INTERVAL_TIME) {
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
