package com.pr.zpzk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static Toast mToast;

	public static void toastMsg(Context context, String msg) {
		// A new toast is shown here and the shared mToast after it, so each call shows two.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

		// mToast keeps the first context passed.
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
