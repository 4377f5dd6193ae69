/*
 * Shared base for the app's screens. It reports pause and resume to the Umeng analytics agent,
 * closes the activity in onStart when a MyApplication instance reports isExit, and dismisses a
 * showing progress dialog on destroy. Subclasses set mContext, mpDialog and optionally mHandler.
 * Messages sent through sendMessage reach handleMsg when mHandler is an ActivityHandler.
 */
package com.pr.zpzk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.app.MyApplication;
import com.pr.zpzk.constant.DbConstant;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements DbConstant {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected Context mContext;
	// 显示加载对话框
	protected ProgressDialog mpDialog;
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onStart() {
		super.onStart();
		MyApplication mApp = new MyApplication();
		if (mApp.isExit()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		// 取消对话框
		dialogDismiss();
		super.onDestroy();
	}

	/**
	 * Both this and the resource-id overload use mContext, so a subclass must assign it before
	 * calling them.
	 */
	protected void toastMsg(String msg, int duration) {
		Toast.makeText(mContext, msg, duration).show();
	}

	protected void toastMsg(int resId, int duration) {
		Toast.makeText(mContext, getResources().getString(resId), duration).show();
	}

	protected void toastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 消息处理

	protected void handleMsg(Message msg) {
		// By default a handled message only closes the progress dialog; subclasses can override
		// this to act on msg.what.
		dialogDismiss();
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	// 关闭对话框
	protected void dialogDismiss() {
		// Only a dialog that is still showing is dismissed; the field itself is not cleared.
		if (null != mpDialog && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
	}

	// 统一处理消息
	protected void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		// With no handler assigned, the message is silently dropped.
		if (null != mHandler) {
			mHandler.sendMessage(msg);
		}
	}

	protected void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (null != mHandler) {
			mHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak") protected class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 消息处理
			handleMsg(msg);
			super.handleMessage(msg);
		}
	}

}
