package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (no registry serves it). Push init registers nothing, so no
 * notification arrives except a broadcast that the host itself sends to the receiver, and every
 * alias/tag call reports a failure to its callback. The action and extra names are the SDK's.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	// The SDK's "timed out" code: no push service answers here.
	private static final int TIMED_OUT = 6002;

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// The callback runs synchronously, before setAlias returns, while the SDK reports only
		// after its push service answers.
		callback.gotResult(TIMED_OUT, alias, null);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		callback.gotResult(TIMED_OUT, alias, tags);
	}
}
