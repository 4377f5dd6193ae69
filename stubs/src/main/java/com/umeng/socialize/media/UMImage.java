package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng social SDK's shared image (no registry serves the SDK). */
public class UMImage {

	/**
	 * Ignores the image URL, unlike the SDK, which loads it.
	 */
	public UMImage(Context context, String url) {
	}
}
