/*
 * Installs a JVM-wide security manager on create. It permits everything except a System.exit whose
 * call stack passes through app code outside this class. onTerminate turns that refusal into the
 * exitRequested flag.
 */
package com.dorvalix.cloudcentral;

import java.security.Permission;

/**
 * The app's CCApplication as tests run it. Robolectric calls onTerminate after every test, which a device never
 * does, and the app's onTerminate ends the process (Global.logoutApplication → System.exit). Here the exit is
 * trapped, so the logout still runs and a test can see that the app asked to quit.
 */
public class TestApplication extends CCApplication {

	public static boolean exitRequested;

	@Override
	public void onCreate() {
		// The flag is static, so it is reset on each create; otherwise a request from an earlier
		// test would carry over.
		exitRequested = false;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Exits called from Robolectric or the JVM pass. Only a frame from the app's
				// package that is not this class or its anonymous manager triggers the refusal.
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().startsWith("com.dorvalix.cloudcentral.")
							&& !e.getClassName().startsWith(TestApplication.class.getName())) {
						throw new SecurityException("exit trapped");
					}
				}
			}
		});
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		try {
			super.onTerminate();
		} catch (SecurityException e) {
			// Only this exception marks the exit; anything else thrown from the app's onTerminate
			// still propagates.
			exitRequested = true;
		}
	}
}
