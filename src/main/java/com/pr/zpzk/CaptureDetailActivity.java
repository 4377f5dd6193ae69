/*
 * Shows one product passed in the intent as the serializable "captureProduct" extra: its name,
 * image and content, plus a buy ripple that opens the product URL in WebViewActivity. initView
 * must run before insertData, because insertData writes into the views it looks up.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pr.zpzk.modle.CaptureProductClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.view.ReHeightImageView;
import com.pr.zpzk.view.RippleView;
import com.pr.zpzk.view.RippleView.OnRippleCompleteListener;

public class CaptureDetailActivity extends BaseActivity{

	TextView title,content;
	ReHeightImageView image;
	RippleView buy_ripple;
	CaptureProductClass capture;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_detail);
		mContext=this;
		initView();
		insertData();
	}
	
	void initView(){
		title=(TextView)findViewById(R.id.title);
		image=(ReHeightImageView)findViewById(R.id.image);
		content=(TextView)findViewById(R.id.content);
		buy_ripple=(RippleView)findViewById(R.id.buy_ripple);
	}
	
	void insertData(){
		Bundle bundle=getIntent().getExtras();
		capture=(CaptureProductClass)bundle.getSerializable("captureProduct");
		title.setText(capture.getName());
		ImageHelper.displayImage(capture.getImg_path(), image);
		content.setText(capture.getContent());
		// The intent starts only when the ripple animation completes, and it passes the product
		// URL as the "url" extra.
		buy_ripple.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				Intent intent = new Intent (mContext,WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", capture.getUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
