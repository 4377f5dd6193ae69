/*
 * One static helper that builds a new dialog on every call, so two calls show two dialogs and each
 * must be dismissed.
 */
package com.pr.zpzk.util;

import android.content.Context;

import com.gc.materialdesign.widgets.ProgressDialog;

public class DialogUtil {

	/** Shows a loading dialog with the message; the caller dismisses it. */
	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context, msg);
		dialog.show();
		return dialog;
	}
}
