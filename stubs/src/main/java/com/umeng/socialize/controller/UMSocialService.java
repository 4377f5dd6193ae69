package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK's share service (no registry serves the SDK): there is no
 * share panel here, so a share never completes, and no sign-in service, so a sign-in is cancelled
 * at once and never completes.
 */
public class UMSocialService {
	private SocializeConfig mConfig = new SocializeConfig();

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage image) {
	}

	public void openShare(Activity activity, boolean forceToOpen) {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onCancel(platform);
	}

	/**
	 * Nothing ever reaches the listener here, while the SDK calls it back with the platform's user
	 * data.
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
	}
}
