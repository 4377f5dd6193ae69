/*
 * Second step of sign-up. It takes phone, email and auth_id from the previous screen and lets the
 * user choose a name and password. When the name field loses focus, the submit button is disabled
 * while the server checks the name, and re-enabled only when the name is reported free. register
 * checks for empty input and calls sign_up. On success, sign_up stores the returned user fields
 * locally, initialises push and sets its alias, then returns RESULT_OK. The back key and back
 * button both go to LoginActivity.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.UserInfo;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.analytics.MobclickAgent;

public class Register2Activity extends BaseActivity {
	
	String name = "";
	String password = "";
	boolean signingUp;
	private EditText userNameText,pwdText;
	private Button sub1;
	private TextView name_exists;
	private String phone = "";
	private String email = null;
	private String auth_id = null;
	
	View.OnFocusChangeListener userListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View arg0, boolean hasFocus) {
			if(!hasFocus){
				// Disabled before the async check so submission waits for the answer. After a
				// network error it stays unclickable until a later check succeeds.
				sub1.setClickable(false);
				name = userNameText.getText().toString().trim();
				checkNameIsExists();
				
			}
		}
	};
	
	private void checkNameIsExists() {
		new Thread(new Runnable(){

			@Override
			public void run() {
				final BaseClass base = HttpFactory.getInstance().checkNameExists(mContext, name);
				runOnUiThread(new Runnable(){
					public void run() {
						if(base==null){
							toastMsg(mContext, "网络出现异常");
						} else if(base.getStatus()){
							name_exists.setVisibility(View.VISIBLE);
							sub1.setClickable(false);
						}else{
							name_exists.setVisibility(View.GONE);
							sub1.setClickable(true);
						}
					}
				});
			}
		}).start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(getApplicationContext(), "registe_page");
		setContentView(R.layout.activity_register2);
		mContext = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		phone = bundle.getString("phone");
		email = bundle.getString("email");
		auth_id = bundle.getString("auth_id");
		
		userNameText = (EditText) findViewById(R.id.Rusername);
		userNameText.setOnFocusChangeListener(userListener);
		pwdText = (EditText) findViewById(R.id.Rpwd);
		sub1 = (Button) this.findViewById(R.id.sub1);
		name_exists = (TextView) findViewById(R.id.name_exists);
	}

	public void register(View view) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token is used because this handler has no text field at hand.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken() 
        		, InputMethodManager.HIDE_NOT_ALWAYS);
		name = userNameText.getText().toString().trim();
		password = pwdText.getText().toString().trim();
		// Input is trimmed, so whitespace-only input counts as empty; both fields are cleared
		// before the user retries.
		if (name == null || name.equals("")|| password == null || password.equals("")) {
			Toast.makeText(getApplicationContext(), "用户名或密码错误，请重新输入",
					Toast.LENGTH_SHORT).show();
			userNameText.setText("");
			pwdText.setText("");
		} else {
			MobclickAgent.onEvent(mContext, "regist");
			sign_up();
		}
	}

	public void back(View view) {
		this.startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to LoginActivity rather than the previous screen, and returning true consumes
		// the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.startActivity(new Intent(this, LoginActivity.class));
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void sign_up() {
		System.out.println("sign_up");
		// signingUp blocks duplicate sign-ups while a request is pending. It is reset only on
		// failure, because success finishes the screen.
		if (!signingUp) {
			signingUp = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					final UserInfo user = HttpFactory.getInstance().sign_up(
							mContext, name, password, phone, email, auth_id);
					runOnUiThread(new Runnable() {
						public void run() {
							if (user == null) {
								toastMsg(mContext,"无法连接到服务器，请重试");
								signingUp = false;
							} else {
								toastMsg(mContext,"注册成功");
								// The user fields are saved locally before push is initialised and
								// the alias is set.
								ZpzkUtil.saveUsername(mContext, user.getName());
								ZpzkUtil.saveUserId(mContext, user.getUser_id());
								ZpzkUtil.savePhone(mContext, user.getPhone());
								ZpzkUtil.saveEmail(mContext, user.getEmail());
								ZpzkUtil.saveJoin_time(mContext,user.getJoin_time());
								ZpzkUtil.saveUserFace_Image(mContext,user.getImage_url());
								MobclickAgent.onEvent(mContext, "regist_success");
								//初始化极光推送
								JPushInterface.init(getApplicationContext());
								AppSession.setAlias(getApplicationContext());
								// Lets the activity that started this screen for a result know
								// sign-up succeeded.
								setResult(RESULT_OK);
								finish();
							}
						}
					});
				}
			}).start();
		}
	}
}
