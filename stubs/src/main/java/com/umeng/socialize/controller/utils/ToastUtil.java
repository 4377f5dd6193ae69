package com.umeng.socialize.controller.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Umeng social SDK's toast helper (no registry serves the SDK). The callers pass
 * getParent(), which is null when the screen is not inside a tab host; then nothing is shown.
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
