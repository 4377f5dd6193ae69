/*
 * Signs a user in by name and password or by Sina Weibo authorization, and starts registration by
 * phone number. Every server call runs on a worker thread and posts its result back with
 * runOnUiThread. Both login paths end in loginDone, which stores the user, starts push and sets
 * the alias, then closes the page. A Weibo account with no linked user leaves its uid in auth_id,
 * which register passes to Register2Activity. The Weibo step therefore has to come before the
 * phone step for the account to be linked.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.LoginClass;
import com.pr.zpzk.modle.UserInfo;
import com.pr.zpzk.modle.WebUserClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

/**
 * 登录：用户名密码登录、新浪微博授权登录；注册先填手机号，再由 Register2Activity 完成
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Request code for Register2Activity; onActivityResult finishes this page for it whatever the
	 * result code.
	 */
	private static final int REGISTER = 1;
	private EditText userNameText, pwdText, phoneText;
	// 第三方授权后尚未注册的用户，注册时带上其 auth_id
	private String auth_id = null;
	/**
	 * onActivityResult takes the SSO handler from this same controller, so the authorization call
	 * and its callback share one instance.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.login", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		userNameText = (EditText) findViewById(R.id.username);
		pwdText = (EditText) findViewById(R.id.password);
		phoneText = (EditText) findViewById(R.id.phone);
	}

	public void login(View view) {
		final String name = userNameText.getText().toString().trim();
		final String pwd = pwdText.getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty.
		if ("".equals(name) || "".equals(pwd)) {
			toastMsg(mContext, "请输入用户名和密码");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LoginClass login = HttpFactory.getInstance().login(mContext,
						name, pwd);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (login == null) {
							toastMsg(mContext, "无法连接到服务器，请重试");
						} else if (login.getWeb_User() == null
								|| login.getWeb_User().getId() == 0) {
							toastMsg(mContext, "用户名或密码错误，请重新输入");
						} else {
							WebUserClass user = login.getWeb_User();
							loginDone(user.getName(), user.getId(), user.getPhone(),
									user.getEmail(), user.getJoin_time(), user.getImg_url());
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 注册第一步：手机号未被注册时进入 Register2Activity
	 */
	public void register(View view) {
		final String phone = phoneText.getText().toString().trim();
		if ("".equals(phone)) {
			toastMsg(mContext, "请输入手机号");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A status of true means the phone is already taken, so only false lets
				// registration go on.
				final BaseClass base = HttpFactory.getInstance().checkPhoneExists(
						mContext, phone);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (base == null) {
							toastMsg(mContext, "无法连接到服务器，请重试");
						} else if (base.getStatus()) {
							toastMsg(mContext, "该手机号已注册");
						} else {
							Intent intent = new Intent(mContext, Register2Activity.class);
							Bundle bundle = new Bundle();
							bundle.putString("phone", phone);
							// Email is always null from this page; this path registers by phone
							// only.
							bundle.putString("email", null);
							// Null unless sina_login found an unlinked account earlier while this
							// page was open.
							bundle.putString("auth_id", auth_id);
							intent.putExtras(bundle);
							startActivityForResult(intent, REGISTER);
						}
					}
				});
			}
		}).start();
	}

	public void sina_login(View view) {
		mController.doOauthVerify(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// The auth bundle is not used; the profile map is fetched separately and
						// sent whole to auth_login.
						mController.getPlatformInfo(mContext, platform,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// A null profile map ends the flow with no toast.
										if (info != null) {
											auth_login(info);
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						toastMsg(mContext, "授权取消");
					}
				});
	}

	/**
	 * 已绑定的第三方账号直接登录，未绑定的记下 auth_id，填手机号注册
	 */
	private void auth_login(final Map<String, Object> info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserInfo user = HttpFactory.getInstance().auth_login(mContext, info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (user == null) {
							toastMsg(mContext, "无法连接到服务器，请重试");
						} else if (user.getUser_id() == 0) {
							auth_id = info.get("uid").toString();
							toastMsg(mContext, "请填写手机号完成注册");
						} else {
							loginDone(user.getName(), user.getUser_id(), user.getPhone(),
									user.getEmail(), user.getJoin_time(), user.getImage_url());
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 保存用户（与 Register2Activity 保存的字段一致）并关闭登录页
	 */
	private void loginDone(String name, int id, String phone, String email,
			String join_time, String face) {
		ZpzkUtil.saveUsername(mContext, name);
		ZpzkUtil.saveUserId(mContext, id);
		ZpzkUtil.savePhone(mContext, phone);
		ZpzkUtil.saveEmail(mContext, email);
		ZpzkUtil.saveJoin_time(mContext, join_time);
		ZpzkUtil.saveUserFace_Image(mContext, face);
		toastMsg(mContext, "登录成功");
		// 初始化极光推送
		JPushInterface.init(getApplicationContext());
		AppSession.setAlias(getApplicationContext());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功时 Register2Activity 已保存用户；返回时它已另开一个登录页，这一个也关掉
		if (requestCode == REGISTER) {
			finish();
		}
		// 处理SSO授权回调
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void back(View view) {
		finish();
	}
}
