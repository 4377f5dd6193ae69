/*
 * Prepares shared state on the UI thread and only runs the version request on a worker thread.
 * MainActivity opens whether that request succeeds, fails or finds a new version.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;

import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.modle.updateVersionClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.LoginFactory;

/**
 * The launcher: stores the screen width, notes whether the network is Wi-Fi, runs the client
 * version check (which falls back to the backup host), then opens MainActivity and finishes.
 */
public class LoadingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mContext = this;
		AppSession.getScreenWidth(mContext);
		// Read once at launch into a static flag, so a later network change is not seen until the
		// next start.
		LoginFactory.isWifi = HttpFactory.getInstance().isWifi(mContext);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final updateVersionClass uv = HttpFactory.getInstance().reqClientVersion(getApplicationContext());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result only skips the new-version toast; startup goes on either
						// way.
						if (uv != null && uv.getFlag()) {
							toastMsg(mContext, "发现新版本");
						}
						startActivity(new Intent(mContext, MainActivity.class));
						finish();
					}
				});
			}
		}).start();
	}
}
