/*
 * Replaces the upload step of CardImageSelectorActivity so the picked image becomes the user's
 * avatar. There are three hops: get an upload token on a worker thread, upload the bitmap from the
 * UI thread, then on success call change_face on another worker thread. Any failure goes through
 * failed, which brings back the selector that was hidden at the start so the user can pick again.
 */
package com.pr.zpzk;

import android.graphics.Bitmap;
import android.view.View;

import com.pr.zpzk.modle.UserInfo;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZPZKHttpHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * 选取头像：选图同 CardImageSelectorActivity，上传后设为用户头像，并存入 UserInfo 供个人页显示
 */
public class FaceSelectorActivity extends CardImageSelectorActivity {

	/**
	 * 上传图片，成功后把图片key设为用户头像
	 */
	@Override
	public void uploadImage(final Bitmap bitmap) {
		mpDialog = DialogUtil.getProgressDialog(mContext, "图片上传中。。。");
		// Hidden for the whole upload so another pick cannot start during it; failed shows it
		// again.
		findViewById(R.id.selector).setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String token = HttpFactory.getInstance().getQiniuToken(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (token == null) {
							failed("图片上传失败");
							return;
						}
						// The key joins the user id and the current milliseconds as text. For
						// example, user 42 at time 1000 gives "421000", so each upload gets a new
						// key.
						String key = ZpzkUtil.getUserId(mContext) + "" + System.currentTimeMillis();
						ZPZKHttpHelper.uploadManager().put(Bitmap2Bytes(bitmap), key, token,
								new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info,
											JSONObject response) {
										// The key handed to complete is the one the file was
										// stored under, and it is what change_face receives.
										if (info.isOK()) {
											changeFace(key);
										} else {
											failed("图片上传失败");
										}
									}
								}, null);
					}
				});
			}
		}).start();
	}

	/**
	 * 把上传的图片设为头像，成功后保存头像地址并返回
	 */
	private void changeFace(final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserInfo user = HttpFactory.getInstance().change_face(mContext, key);
				if (user == null) {
					// failed posts its work to the UI thread itself, so it can be called directly
					// from this worker thread.
					failed("头像修改失败");
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						// The returned image URL is saved for the profile page, and RESULT_OK
						// tells the caller the face changed.
						ZpzkUtil.saveUserFace_Image(mContext, user.getImage_url());
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * 失败时关掉对话框、提示，并重新显示选择按钮
	 */
	private void failed(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialogDismiss();
				toastMsg(mContext, msg);
				findViewById(R.id.selector).setVisibility(View.VISIBLE);
			}
		});
	}
}
