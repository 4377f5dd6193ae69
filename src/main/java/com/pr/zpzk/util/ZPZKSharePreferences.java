/*
 * Reads and writes user profile values in the private UsrProfile preferences file through a static
 * handle that is opened lazily. Each method that reaches the file opens the handle with the
 * caller's context if it is still null, then reuses it. The name, head, jifen and address getters
 * return an empty string while AppSession.userId is below 1, whatever is stored. getUserId skips
 * that check and reads the file directly. Writes use commit, so they finish on the calling thread
 * before the method returns.
 */
package com.pr.zpzk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.constant.Constant;

/**
 * 本地配置项封装
 * 
 */
public class ZPZKSharePreferences implements Constant {
	/**
	 * Opened from whichever context reaches the file first; contexts passed on later calls are not
	 * used to reopen it.
	 */
	private static SharedPreferences mUserProfile;

	/** 获取 User ID */
	public static int getUserId(Context context) {
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		// Returns -1 when no id is stored, for example before any saveUserInfo call.
		return mUserProfile.getInt("id", -1);
	}

	/** 获取 User Name */
	public static String getName(Context context) {
		// AppSession.userId decides, not the stored id; for example, a userId of 0 returns "" even
		// if a name was saved.
		if (AppSession.userId < 1) {
			return "";
		}
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		return mUserProfile.getString("name", "");
	}

	/** 获取 User head */
	public static String getHeadUrl(Context context) {
		if (AppSession.userId < 1) {
			return "";
		}
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		return mUserProfile.getString("head", "");
	}

	/** 获取 jifen */
	public static String getJifen(Context context) {
		if (AppSession.userId < 1) {
			return "";
		}
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		return mUserProfile.getString("jifen", "");
	}

	/** 获取 address */
	public static String getAddress(Context context) {
		if (AppSession.userId < 1) {
			return "";
		}
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		return mUserProfile.getString("address", "");
	}

	/** 保存用户信息 */
	public static void saveUserInfo(Context context, int id, String name,
			String headUrl, String address, String jifen) {
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		// All five keys are written in one edit and one commit, so none of them is left
		// half-updated.
		mUserProfile.edit().putString("name", name).putInt("id", id)
				.putString("head", headUrl).putString("address", address)
				.putString("jifen", jifen).commit();
	}

	public static void saveUserInfo(Context context, int id) {
		// Sets the id and also overwrites the stored name, head, address and jifen with empty
		// strings.
		saveUserInfo(context, id, "", "", "", "");
	}

	public static void savefirstStar(Context context, int start) {
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		mUserProfile.edit().putInt("firstStar", start).commit();
	}

	public static int getFirstStar(Context context) {

		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}

		// Returns 0 when the value was never saved.
		return mUserProfile.getInt("firstStar", 0);
	}

	public static void saveurlHead(Context context, String url) {
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		// Stored under HeadUrl, which is a different key from head, the user's head image key.
		mUserProfile.edit().putString("HeadUrl", url).commit();
	}

	public static String getUrlHead(Context context) {
		if (mUserProfile == null) {
			mUserProfile = context.getSharedPreferences("UsrProfile", Context.MODE_PRIVATE);
		}
		String urlHead = mUserProfile.getString("HeadUrl",
				"http://www.server.example");
		// A stored empty string is replaced by the same default base URL, so an empty value never
		// reaches callers.
		if (urlHead.equals("") || urlHead == null) {
			urlHead = "http://www.server.example";
		}
		return urlHead;
	}

}
