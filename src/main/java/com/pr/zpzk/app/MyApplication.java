/*
 * Keeps static values shared by all instances, with the device id created the first time it is
 * asked for.
 */
package com.pr.zpzk.app;

import java.util.UUID;

/**
 * Process-wide state: the exit flag that BaseActivity checks on start, and the device id that
 * requests send as device_id.
 */
public class MyApplication {
	private static boolean isExit;
	private static String imei;

	public boolean isExit() {
		return isExit;
	}

	/** One id for this run of the app. */
	public static String getIMEI() {
		// The id lives only in memory, so each new process creates a new one.
		if (imei == null) {
			imei = UUID.randomUUID().toString();
		}
		return imei;
	}
}
