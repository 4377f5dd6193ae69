package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK (no registry serves it): the update check finds nothing new.
 */
public class UmengUpdateAgent {

	/**
	 * Does nothing, unlike the SDK, which checks for a newer version.
	 */
	public static void update(Context context) {
	}
}
