/*
 * Holds the notice switch, the version check and logout. Toggling the switch saves the choice
 * locally, then sends it to the server on a background thread whose reply is ignored. The version
 * check only reports by toast, and logout clears the user through ZpzkUtil and closes the page.
 */
package com.pr.zpzk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pr.zpzk.modle.updateVersionClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;

/**
 * 设置：消息提醒开关、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity {

	CheckBox notice;
	Button logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		notice = (CheckBox) findViewById(R.id.notice);
		logout = (Button) findViewById(R.id.logout);
		notice.setChecked(ZpzkUtil.getNotice(mContext));
		notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				// Saved before the request, so the switch keeps its new state even if sending
				// fails.
				ZpzkUtil.setNotice(mContext, isChecked);
				// The id is 0 when nobody is signed in, and it is still sent.
				final String userId = ZpzkUtil.getUserId(mContext) + "";
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpFactory.getInstance().sendNotice(userId, isChecked);
					}
				}).start();
			}
		});
		// 未登录时不显示退出按钮
		if (ZpzkUtil.getUserId(mContext) == 0) {
			logout.setVisibility(View.GONE);
		}
	}

	public void check_version(View view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final updateVersionClass uv = HttpFactory.getInstance()
						.reqClientVersion(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the flag is read; nothing beyond a toast happens when a new version
						// exists.
						if (uv == null) {
							toastMsg(mContext, "无法连接到服务器，请重试");
						} else if (uv.getFlag()) {
							toastMsg(mContext, "发现新版本");
						} else {
							toastMsg(mContext, "已是最新版本");
						}
					}
				});
			}
		}).start();
	}

	public void logout(View view) {
		ZpzkUtil.logout(mContext);
		toastMsg(mContext, "已退出登录");
		finish();
	}

	public void back(View view) {
		finish();
	}
}
