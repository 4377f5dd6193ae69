package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * Stand-in for the MaterialDesign library's loading dialog (no registry serves it): a plain
 * Dialog that shows the message.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(context);
		text.setPadding(40, 40, 40, 40);
		text.setText(title);
		setContentView(text);
	}
}
