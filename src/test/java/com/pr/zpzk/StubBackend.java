package com.pr.zpzk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pr.zpzk.util.HttpFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import stub.StubServer;

/**
 * Test helper: a fresh stub backend on a free loopback port with the app pointed at it, the main
 * looper run until the app's worker threads have answered, and the texts a screen shows.
 */
public class StubBackend {
	public static StubServer server;

	public static void start() throws Exception {
		server = StubServer.start(0, "stubs/server/seed.json");
		System.setProperty("zpzk.host", "http://127.0.0.1:" + server.port());
		Field f = HttpFactory.class.getDeclaredField("mHttpHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	public static void stop() {
		server.stop();
		System.setProperty("zpzk.host", "http://127.0.0.1:9");
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static Map<String, Activity> tabs = new HashMap<String, Activity>();

	/**
	 * The host's part for a TabActivity, which Robolectric's TabHost does not do: starts the
	 * current tab's activity once, as LocalActivityManager does, and shows it in the tab content.
	 */
	@SuppressWarnings("unchecked")
	public static Activity showTab(TabActivity main) throws Exception {
		TabHost host = main.getTabHost();
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec());
		String key = System.identityHashCode(main) + host.getCurrentTabTag();
		Activity child = tabs.get(key);
		if (child == null) {
			Intent intent = spec.getContentAsIntent();
			Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			child = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get();
			tabs.put(key, child);
		}
		FrameLayout content = main.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		content.addView(child.getWindow().getDecorView());
		shadowOf(main).setCurrentActivity(child);
		return child;
	}

	/** Signs in through the stub as the seed's user, the way LoginActivity stores it. */
	public static int signIn() {
		int id = HttpFactory.getInstance().login(RuntimeEnvironment.getApplication(), "zpzk", "123456")
				.getWeb_User().getId();
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
				.putInt("user_id", id).putString("username", "zpzk").commit();
		return id;
	}

	/** The texts of the shown TextViews below a view, one a line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** The class name of the next activity that the app started, or null. */
	public static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null)
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
