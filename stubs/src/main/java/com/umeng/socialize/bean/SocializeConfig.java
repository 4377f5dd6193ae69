package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

/**
 * Stand-in for the Umeng social SDK's share settings (no registry serves the SDK). No sign-in
 * request is ever started, so no activity result belongs to a handler.
 */
public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	/**
	 * The list is dropped, while the SDK keeps it to lay out its share panel.
	 */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
