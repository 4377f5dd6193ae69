/*
 * Shows the stored profile of the signed-in user, all read through ZpzkUtil and set once in
 * onCreate: avatar, user name, phone, email and join time.
 */
package com.pr.zpzk;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;

public class MyInfoActivity extends BaseActivity {
	private TextView username, phone, email, join_time;
	private ImageView userhead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_activity);
		mContext = this;
		userhead = (ImageView) findViewById(R.id.userhead);
		username = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		join_time = (TextView) findViewById(R.id.join_time);
		// Prints the avatar URL to standard output before it is passed to ImageHelper.
		System.out.println("head:" + ZpzkUtil.getUserFace_Image(mContext));
		ImageHelper.displayImage(ZpzkUtil.getUserFace_Image(mContext), userhead);
		username.setText("用户名：" + ZpzkUtil.getUsername(mContext));
		phone.setText("手机号：" + ZpzkUtil.getPhone(mContext));
		email.setText("邮箱：" + ZpzkUtil.getEmail(mContext));
		// Keeps the first 19 characters of a yyyy-MM-ddTHH:mm:ss style value and turns its T
		// separator into "-". A value shorter than 19 characters makes substring throw.
		String time = ZpzkUtil.getJoin_time(mContext)
				.substring(0, 19).replaceAll("T", "-");
		join_time.setText("加入时间："+ time);
	}
}
