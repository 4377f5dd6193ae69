/*
 * Lets the user pick a card image from the gallery or take one with the camera, then uploads it
 * and returns the result to the caller. Both choices start an activity for result, and
 * onActivityResult turns the returned image into a Bitmap through the content resolver.
 * uploadImage gets an upload token on a worker thread, goes back to the UI thread and sends the
 * image as PNG bytes through the Qiniu UploadManager. A successful upload puts the upload key in
 * the result intent, stores the bitmap in ImageHelper.tempImage and finishes. A failure shows a
 * toast and shows the picker again.
 */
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

import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZPZKHttpHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * 从相册或相机选取卡片图片并上传的Activity
 */
public class CardImageSelectorActivity extends BaseActivity {
	private LinearLayout selector;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * The camera writes to this fixed file name and onActivityResult reads it back from the same
	 * path, so each new capture overwrites the last one.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set only in the camera branch of onActivityResult, just before the file is read.
	 */
	private File tempFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_image_selector_activity);
		// The toasts, the progress dialog and the token and user-id lookups in uploadImage all use
		// this context.
		mContext = this;
		selector=(LinearLayout) findViewById(R.id.selector);
	}

	public void gallery(View view) {
		System.out.println("gallery");
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");//相片类型
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		
	}

	public void camera(View view) {
		System.out.println("camera");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }

        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     	  // A cancelled gallery returns no data; a cancelled camera returns no RESULT_OK and
     	  // leaves the temp file of an earlier capture, so it is not read.
     	  if (requestCode == PHOTO_REQUEST_GALLERY) {
            System.out.println("PHOTO_REQUEST_GALLERY");
     		// 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // getBitmapFromUri returns null when decoding fails, so a bad pick just ends here
                // with no upload and no message.
                Bitmap bitmap=getBitmapFromUri(uri);
                if(bitmap!=null)
                {
                	uploadImage(bitmap);
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
        	System.out.println("PHOTO_REQUEST_CAMERA");
            if (hasSdcard()) {
                tempFile = new File(Environment
                        .getExternalStorageDirectory(), PHOTO_FILE_NAME);

                // This reads the same path camera() gave as EXTRA_OUTPUT.
                Bitmap bitmap = getBitmapFromUri(Uri.fromFile(tempFile));
                if(bitmap!=null)
                {
                	uploadImage(bitmap);
                }
            } else {
                Toast.makeText(mContext, "读取数据错误", Toast.LENGTH_SHORT).show();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    
    }
    
    /**
     * True only for MEDIA_MOUNTED; a read-only or removed card counts as unavailable.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Decodes the whole image at full size; any exception is logged, and the method then returns
     * null, which the callers check before uploading.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;

        /** 转换为bitmap */
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    uri);

        } catch (Exception e) {

            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();

        }

        return bitmap;
    }
		
   /**
    * 上传图片，成功后把图片key返回给调用方
    */
	public void uploadImage(final Bitmap bitmap)
	{
		// The first upload builds the dialog through DialogUtil; later uploads only show the
		// dialog that already exists.
		if(mpDialog==null)
    	{
    		mpDialog=DialogUtil.getProgressDialog(mContext, "图片上传中。。。");
    	}
    	else
    	{
    		mpDialog.show();
    	}
    	
    	// The picker stays hidden for the whole upload; only the two failure paths show it again,
    	// because success finishes the activity.
    	selector.setVisibility(View.GONE);
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The token is fetched on this worker thread; the check and the upload call then
				// run on the UI thread.
				final String token=HttpFactory.getInstance().getQiniuToken(mContext);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null token ends the attempt with a toast and no upload, and the picker
						// comes back.
						if(token==null)
						{
							dialogDismiss();
							toastMsg(mContext, "图片上传失败");
							selector.setVisibility(View.VISIBLE);
						}else
						{
							UploadManager uploadManager = ZPZKHttpHelper.uploadManager();
							// The key is the user id joined directly to the current millisecond
							// time with no separator; for example, user 42 at time 1234 gives
							// "421234".
							final String key=ZpzkUtil.getUserId(mContext)+""+System.currentTimeMillis();
							// PNG is lossless, so the quality value 100 has no effect and the
							// bytes can be larger than the original JPEG.
							byte[] data = Bitmap2Bytes(bitmap);
			            	// The handler's own key parameter hides the outer key, so the value
			            	// put into the result is the one Qiniu reports back.
			            	uploadManager.put(data, key, token, new UpCompletionHandler() {
			            		@Override
			                    public void complete(String key, ResponseInfo info, JSONObject response) {
			                    	// A failed upload returns no key; the picker comes back on the UI thread.
			                    	if(!info.isOK())
			                    	{
			                    		runOnUiThread(new Runnable() {
			                    			@Override
			                    			public void run() {
			                    				dialogDismiss();
			                    				toastMsg(mContext, "图片上传失败");
			                    				selector.setVisibility(View.VISIBLE);
			                    			}
			                    		});
			                    		return;
			                    	}
			                    	// The result reuses the intent that started this activity, so
			                    	// its original extras go back along with card_image_key.
			                    	Intent intent = getIntent();
				            		Bundle bundle=new Bundle();
				            		System.out.println(key);
				            		bundle.putString("card_image_key", key);
				            		// The bitmap goes back through this static field; only the key
				            		// travels in the intent.
				            		ImageHelper.tempImage=bitmap;
				            		
			                        intent.putExtras(bundle);
			                        setResult(RESULT_OK, intent);
			                        finish();
			                    }
			                }, null);
						}
					}
				});
			}
		}).start();
	}
	
	
	/**
	 * 把Bitmap转Byte
	 *
	 */
	public byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is used for gallery images and camera photos alike.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    return baos.toByteArray();
	}
}
