/*
 * Shows the call_us layout; the back method, given the tapped view, closes the activity.
 */
package com.pr.zpzk;

import android.os.Bundle;
import android.view.View;

public class CallActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_us);

	}
	
	public void back(View v){
		finish();
	}

}
