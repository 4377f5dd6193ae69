/*
 * Robolectric tests of the account screens against the StubBackend server, which each test starts
 * first and stops last. Most steps trigger a request and then wait for a toast, a finishing screen
 * or a view change, because the replies arrive later.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Sign in, register, my info and the face (issue 14, jobs 2 and 3), on the stub backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/**
	 * The preferences file the screens store the signed-in user in; mode 0 is MODE_PRIVATE.
	 */
	static SharedPreferences prefs(Activity a) {
		return a.getSharedPreferences("UserInfo", 0);
	}

	/**
	 * Fills both fields and taps the sign-in button; callers then wait for the outcome, since the
	 * reply comes later.
	 */
	static LoginActivity login(String name, String pwd) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, name);
		type(login, R.id.password, pwd);
		click(login, "登录");
		return login;
	}

	@Test public void signInRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
		LoginActivity wrong = login("zpzk", "654321");
		waitToast("用户名或密码错误，请重新输入");
		// A refused sign-in keeps the screen open and stores no user_id; 0 is the default passed
		// to getInt, so it means absent.
		assertFalse(wrong.isFinishing());
		assertEquals(0, prefs(wrong).getInt("user_id", 0));

		LoginActivity right = login("zpzk", "123456");
		waitFor(right::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(1, prefs(right).getInt("user_id", 0));
		assertEquals("zpzk", prefs(right).getString("username", null));
	}

	@Test public void registerChecksPhoneAndNameThenSignsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		// The first phone is the one the profile test shows for zpzk, so this first attempt is
		// refused.
		type(login, R.id.phone, "13800000000");
		click(login, "注册");
		waitToast("该手机号已注册");
		type(login, R.id.phone, "13900000000");
		click(login, "注册");
		// Step two is started for a result, which is fed back to the login screen further down.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		IntentForResult step2 = shadowOf(login).getNextStartedActivityForResult();
		assertEquals("13900000000", step2.intent.getStringExtra("phone"));

		Register2Activity reg = open(Register2Activity.class, step2.intent);
		click(reg, "注册");
		waitToast("用户名或密码错误，请重新输入");
		EditText name = reg.findViewById(R.id.Rusername);
		// The name is checked when it loses focus, so focus is moved to the password field to
		// trigger the check.
		name.requestFocus();
		name.setText("zpzk");
		reg.findViewById(R.id.Rpwd).requestFocus();
		waitFor(() -> reg.findViewById(R.id.name_exists).getVisibility() == View.VISIBLE);
		assertFalse(reg.findViewById(R.id.sub1).isClickable());
		name.requestFocus();
		name.setText("newbie");
		type(reg, R.id.Rpwd, "pw1234");
		reg.findViewById(R.id.Rpwd).requestFocus();
		waitFor(() -> reg.findViewById(R.id.sub1).isClickable());
		assertEquals(View.GONE, reg.findViewById(R.id.name_exists).getVisibility());
		reg.findViewById(R.id.sub1).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals("newbie", prefs(reg).getString("username", null));
		assertEquals("13900000000", prefs(reg).getString("phone", null));
		shadowOf(login).receiveResult(step2.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		// A fresh step two closed with its back button starts LoginActivity again as it finishes.
		Register2Activity back = open(Register2Activity.class, step2.intent);
		click(back, "返回");
		assertTrue(back.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(back));
	}

	@Test public void myInfoAndAFaceUploadedThenShownOnReturn() throws Exception {
		waitFor(login("zpzk", "123456")::isFinishing);
		// Built with a controller instead of open, so the same instance can be paused and resumed
		// further down.
		ActivityController<ActivityMine> c = Robolectric.buildActivity(ActivityMine.class).setup();
		ActivityMine mine = c.get();
		waitFor(() -> texts(mine).contains("zpzk\n"));
		click(mine, "zpzk");
		MyInfoActivity info = open(MyInfoActivity.class, started(mine));
		// The join time must be today's date, a dash, and any time of day.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertTrue(texts(info), texts(info).matches("个人信息\n用户名：zpzk\n手机号：13800000000\n邮箱：zpzk@example.com\n加入时间："
				+ day.format(new Date()) + "-\\d\\d:\\d\\d:\\d\\d\n"));

		mine.findViewById(R.id.userhead).performClick();
		FaceSelectorActivity face = open(FaceSelectorActivity.class, started(mine));
		pickPicture(face);
		waitFor(face::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
		String url = prefs(face).getString("user_face", "");
		// The saved url must point at the stub server's file path, which shows the picture was
		// uploaded.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/file/1"));
		HttpURLConnection stored = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, stored.getResponseCode());
		stored.disconnect();

		c.pause().resume();
		ImageView head = mine.findViewById(R.id.userhead);
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.touxiang_03);
		// The image sits in the loader's memory cache under that url, so it was loaded through
		// ImageLoader.
		assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	@Test public void aFailedUploadKeepsTheFace() throws Exception {
		signIn();
		FaceSelectorActivity face = open(FaceSelectorActivity.class);
		// Set after opening the picker and before picking, so only the upload is sent to a host
		// where it fails.
		System.setProperty("zpzk.host", "http://127.0.0.1:9");
		pickPicture(face);
		waitToast("图片上传失败");
		assertFalse(face.isFinishing());
		// The picker stays open with its selector shown, and no face url is saved.
		assertEquals(View.VISIBLE, face.findViewById(R.id.selector).getVisibility());
		assertEquals("", prefs(face).getString("user_face", ""));
	}
}
