/*
 * Both methods use the "UserInfo" preferences: setAlias reads the user id saved there, and
 * getScreenWidth writes the width there.
 */
package com.pr.zpzk.app;

import android.content.Context;

import com.pr.zpzk.util.ZpzkUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * The signed-in user of this run and the screen width.
 */
public class AppSession {
	public static int userId;

	/** Sets the push alias to the signed-in user's id (prefs "UserInfo" user_id). */
	public static void setAlias(Context context) {
		userId = ZpzkUtil.getUserId(context);
		// An id of 0 or less means nobody is signed in, so no alias is set and an earlier alias is
		// left as it was.
		if (userId > 0) {
			JPushInterface.setAlias(context, String.valueOf(userId),
					new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias, Set<String> tags) {
						}
					});
		}
	}

	/** Stores the screen width under "screenWidth", which ZpzkUtil.getScreenWidth reads. */
	public static int getScreenWidth(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putInt("screenWidth", width).commit();
		// The width is also returned, though LoadingActivity does not use the returned value.
		return width;
	}
}
