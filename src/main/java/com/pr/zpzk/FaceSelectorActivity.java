package com.pr.zpzk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pr.zpzk.modle.UserInfo;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZPZKHttpHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * 从相册或相机选取头像，上传后设为用户头像，并存入 UserInfo 供个人页显示
 */
public class FaceSelectorActivity extends BaseActivity {
	private LinearLayout selector;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_selector);
		mContext = this;
		selector = (LinearLayout) findViewById(R.id.selector);
	}

	public void gallery(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				Bitmap bitmap = getBitmapFromUri(data.getData());
				if (bitmap != null) {
					uploadImage(bitmap);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (hasSdcard()) {
				Bitmap bitmap = getBitmapFromUri(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
				if (bitmap != null) {
					uploadImage(bitmap);
				}
			} else {
				Toast.makeText(mContext, "读取数据错误", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 上传图片，成功后把图片key设为用户头像
	 */
	public void uploadImage(final Bitmap bitmap) {
		if (mpDialog == null) {
			mpDialog = DialogUtil.getProgressDialog(mContext, "图片上传中。。。");
		}
		selector.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String token = HttpFactory.getInstance().getQiniuToken(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (token == null) {
							dialogDismiss();
							toastMsg(mContext, "图片上传失败");
							selector.setVisibility(View.VISIBLE);
						} else {
							UploadManager uploadManager = ZPZKHttpHelper.uploadManager();
							String key = ZpzkUtil.getUserId(mContext) + ""
									+ System.currentTimeMillis();
							uploadManager.put(Bitmap2Bytes(bitmap), key, token,
									new UpCompletionHandler() {
										@Override
										public void complete(String key,
												ResponseInfo info, JSONObject response) {
											if (info.isOK()) {
												changeFace(key);
												return;
											}
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													dialogDismiss();
													toastMsg(mContext, "图片上传失败");
													selector.setVisibility(View.VISIBLE);
												}
											});
										}
									}, null);
						}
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
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						if (user == null) {
							toastMsg(mContext, "头像修改失败");
							selector.setVisibility(View.VISIBLE);
						} else {
							ZpzkUtil.saveUserFace_Image(mContext, user.getImage_url());
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 把Bitmap转Byte
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
