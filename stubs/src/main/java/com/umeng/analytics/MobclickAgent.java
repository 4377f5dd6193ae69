package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK. The served jar (com.umeng.umsdk:analytics) fails bytecode
 * verification once Robolectric loads it, so the app's session and event calls land here and
 * record nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
