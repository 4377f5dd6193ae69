package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

/** Stand-in for the Umeng social SDK's listener types (no registry serves the SDK). */
public class SocializeListeners {

	/**
	 * Empty here, unlike the SDK, whose interface declares onStart and onComplete callbacks.
	 */
	public interface SnsPostListener {
	}

	public interface OnCustomPlatformClickListener {
		void onClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener);
	}

	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onComplete(int status, Map<String, Object> info);
	}
}
