package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the MaterialDesign library's loading dialog (no registry serves it): a plain
 * Dialog with a spinner and the message.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setPadding(30, 0, 0, 0);
		text.setText(title);
		layout.addView(text);
		setContentView(layout);
	}
}
