/*
 * Static accessors for account and UI state kept in the private UserInfo preferences file, plus a
 * logout that also clears push registration. Each getter and setter fetches the preferences afresh
 * from the given context and either reads one key with a fixed default or writes one key with
 * commit, so a write completes before the method returns. The user_id key here is separate from
 * the id key in the UsrProfile file of ZPZKSharePreferences. getFirstOpen instead reads its own
 * firstOpen file, with a key tied to the app's version name.
 */
package com.pr.zpzk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 文件描述：项目所用工具类
 */
public class ZpzkUtil {

	/** 获取 email */
	public static String getEmail(Context context) {
		// Returns an empty string when no email was saved; the other string getters here use the
		// same empty default.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("email",
				"");
	}

	public static void saveEmail(Context context, String email) {

		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("email", email).commit();

	}

	/** 获取 join_time */
	public static String getJoin_time(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(
				"join_time", "");
	}

	public static void saveJoin_time(Context context, String join_time) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("join_time", join_time).commit();
	}

	/** 获取 phone */
	public static String getPhone(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("phone",
				"");
	}

	public static void savePhone(Context context, String phone) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("phone", phone).commit();
	}

	/** 获取是否首次打开 */
	public static boolean getIsFirstOpen(Context context) {
		// Defaults to true, so a fresh install reports a first open until setIsFirstOpen stores
		// false.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean(
				"firstOpen", true);
	}

	public static void setIsFirstOpen(Context context, boolean isFirstOpen) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("firstOpen", isFirstOpen).commit();
	}

	/** 获取 用户头像 */
	public static String getUserFace_Image(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(
				"user_face", "");
	}

	/**
	 * 保存用户头像
	 */
	public static void saveUserFace_Image(Context context, String faceUrl) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("user_face", faceUrl).commit();
	}

	/** 获取 user_id */
	public static int getUserId(Context context) {
		// Returns 0 when unset, and logout writes 0, so after logout this reads the same as before
		// any save; ZPZKSharePreferences.getUserId uses -1 instead.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("user_id", 0);
	}

	/**
	 * 保存用户id
	 */
	public static void saveUserId(Context context, int user_id) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putInt("user_id", user_id).commit();
	}

	/** 获取 icon */
	public static String getUserIcon(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("icon", "");
	}

	/**
	 * 登出
	 */
	public static void logout(final Context context) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Only user_id is reset; email, phone, username, face image and the other keys stay
		// stored.
		userInfo.edit().putInt("user_id", 0).commit();
		// An empty alias and an empty tag set ask JPush to drop this device's alias and tags in a
		// single call.
		Set<String> tagSet = new LinkedHashSet<String>();
		JPushInterface.setAliasAndTags(context, "", tagSet,
				new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias,
							Set<String> tags) {
						// 清除失败时再单独清除别名
						if (code != 0) {
							// The retry callback ignores its result, so a failure of this second
							// attempt goes unhandled.
							JPushInterface.setAlias(context, "",
									new TagAliasCallback() {
										@Override
										public void gotResult(int retryCode,
												String retryAlias, Set<String> retryTags) {

										}
									});
						}

					}
				});
		// Push is resumed as soon as the clear request is issued, without waiting for either
		// callback above.
		JPushInterface.resumePush(context);
	}

	public static void saveUsername(Context context, String name) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("username", name).commit();
	}

	/** 获取 username */
	public static String getUsername(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(
				"username", "");
	}

	/**
	 * Counter read with a default of 0; this class has no setter for orders, nor for
	 * collect_activities below.
	 */
	public static int getOrders(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("orders", 0);
	}

	public static int getCollect_activities(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt(
				"collect_activities", 0);
	}

	public static boolean getSureTime(Context context) {
		// Stored under the key matter; SetSureTime writes the same key, and the value defaults to
		// false.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("matter",
				false);
	}

	public static void SetSureTime(Context context, boolean flag) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("matter", flag).commit();
	}

	/** 获取主页消息触发变更 */
	public static int getType(Context context) {
		// Reads the int key type with a default of 0; no method in this class writes it, and it is
		// separate from the boolean type1 and type2 keys.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("type", 0);
	}

	public static void SetHomeChange(Context context, boolean home) {
		SharedPreferences userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Written under the key home and read back by getHomeChange, which defaults to false.
		userInfo.edit().putBoolean("home", home).commit();
	}

	public static boolean getHomeChange(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("home",
				false);
	}

	/** 获取主页消息 广告大图触发变更 */
	public static boolean getType1(Context context) {
		// type1 and type2 are independent boolean keys, each false until setType1 or setType2
		// stores true.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("type1",
				false);
	}

	/** 获取主页消息 广告大图触发变更 */
	public static boolean getType2(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("type2",
				false);
	}

	/** 设置主页消息 广告大图触发变更 */
	public static void setType1(Context context, boolean flag) {
		SharedPreferences userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userinfo.edit().putBoolean("type1", flag).commit();
	}

	/** 设置主页消息 广告大图触发变更 */
	public static void setType2(Context context, boolean flag) {
		SharedPreferences userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userinfo.edit().putBoolean("type2", flag).commit();
	}

	/**
	 * 获取当前版本是否已打开过
	 */
	public static boolean getFirstOpen(Context context) {
		// Uses its own firstOpen file, and the key is firstOpen followed by the version name, so
		// each distinct version name starts with a new key that reads false; this is the opposite
		// default to getIsFirstOpen, and no method in this class writes this file.
		SharedPreferences userInfo = context.getSharedPreferences(
				"firstOpen", Context.MODE_PRIVATE);
		return userInfo.getBoolean(
				"firstOpen" + ZPZKHttpHelper.getVersionName(context), false);
	}

	/** 获取 notice */
	public static boolean getNotice(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("notice",
				false);
	}

	/**
	 * 保存 notice
	 */
	public static void setNotice(Context context, boolean flag) {
		SharedPreferences userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userinfo.edit().putBoolean("notice", flag).commit();
	}

	/** 获取 存储屏幕参数 */
	public static int getScreenWidth(Context context) {
		// Returns 480 when no width was stored; no method in this class writes screenWidth.
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt(
				"screenWidth", 480);
	}

}
