package com.umeng.socialize.sso;

import com.umeng.socialize.controller.listener.SocializeListeners;

/** Stand-in for the Umeng social SDK's WeChat share handler (no registry serves the SDK). */
public class UMWXHandler {

	/**
	 * The title is dropped, unlike the SDK, which uses it on WeChat shares.
	 */
	public void setWXTitle(String title) {
	}

	public void setListener(SocializeListeners.OnCustomPlatformClickListener listener) {
	}
}
