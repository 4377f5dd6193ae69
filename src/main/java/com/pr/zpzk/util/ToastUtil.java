/*
 * Keeps one static Toast built from the application context; later calls replace its text and
 * duration and show that same object again.
 */
package com.pr.zpzk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static Toast mToast;

	public static void toastMsg(Context context, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
