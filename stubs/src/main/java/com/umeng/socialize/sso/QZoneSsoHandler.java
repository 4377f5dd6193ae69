package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng social SDK's QZone sign-in handler (no registry serves the SDK). */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * Does nothing, unlike the SDK, which sets the link the share points to.
	 */
	public static void setTargetUrl(String url) {
	}
}
