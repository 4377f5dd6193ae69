/*
 * Shared helpers for the Robolectric tests. start and stop run a stub HTTP server on a free
 * loopback port and point the app at it through the zpzk.host system property. waitFor is the
 * heart of every test: it runs the main looper over and over, so the answers that the app's worker
 * threads post back get handled, until a condition holds. The remaining helpers do a user's part
 * (open a screen, tap or drag, click by shown text or position, switch a tab, sign in, pick a
 * picture) or read what the user would see (texts, toasts, started screens), and a few reach into
 * the stub by reflection to add rows or hold answers back.
 */
package com.pr.zpzk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pr.zpzk.util.HttpFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Test helper: a fresh stub backend on a free loopback port with the app pointed at it, the main
 * looper run until the app's worker threads have answered, and what a user does and sees on a screen.
 */
public class StubBackend {
	/**
	 * Set by start and used by table, hold and the tests; only one stub runs at a time.
	 */
	public static StubServer server;

	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, which server.port() then reports.
		server = StubServer.start(0, "stubs/server/seed.json");
		System.setProperty("zpzk.host", "http://127.0.0.1:" + server.port());
		// Resetting the static mHttpHelper by reflection drops whatever an earlier test left in
		// it.
		Field f = HttpFactory.class.getDeclaredField("mHttpHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	public static void stop() {
		server.stop();
		// After the stub stops, the host points to a different loopback port, away from the
		// stopped server.
		System.setProperty("zpzk.host", "http://127.0.0.1:9");
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		// The 20 s limit is wall-clock time, because the answers come from real server and worker
		// threads.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs every task due on the main looper, including results that worker threads
			// have posted, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// Sleeping 20 ms between rounds gives the worker threads and the stub time to
				// answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A table of the running stub (products, activities...), for tests that need more rows than the seed. */
	@SuppressWarnings("unchecked")
	public static Map<Integer, JsonObject> table(String name) throws Exception {
		// The field named by the argument is read from the running stub, and the map it returns is
		// the live table: a put changes later answers.
		Field f = StubServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return (Map<Integer, JsonObject>) f.get(server);
	}

	/** Holds the stub's answers to the requests whose address contains the text, until the latch opens. */
	public static CountDownLatch hold(String text) throws Exception {
		CountDownLatch open = new CountDownLatch(1);
		Field f = StubServer.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		// Replaces the root context, and with it the stub's own routing, until the server stops;
		// only one hold is in force at a time.
		http.removeContext("/");
		http.createContext("/", x -> {
			// Requests that do not match are answered at once on the server's own thread.
			if (!x.getRequestURI().toString().contains(text))
				server.handle(x);
			else
				new Thread(() -> {
					try {
						open.await();
						server.handle(x);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}).start();
		});
		// Counting the latch down releases every request held so far and lets later matches
		// through at once.
		return open;
	}

	/** Runs the main looper for a second, so that the answers still on their way arrive. */
	public static void settle() {
		// Waiting on wall-clock time keeps the main looper running the whole second, so late
		// answers are handled and not just queued.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Lets 100 ms pass on the main looper, as a frame or two of layout and animation. */
	public static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Tab activities keyed by the identity of the TabActivity plus the tab tag, so each tab of one
	 * main screen is built only once.
	 */
	static Map<String, Activity> tabs = new HashMap<String, Activity>();

	/**
	 * The host's part for a TabActivity, which Robolectric's TabHost does not do: starts the
	 * current tab's activity once, as LocalActivityManager does, and shows it in the tab content.
	 */
	@SuppressWarnings("unchecked")
	public static Activity showTab(TabActivity main) throws Exception {
		TabHost host = main.getTabHost();
		// The shadow of the current tab's spec gives the intent that the tab was set up with.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec());
		String key = System.identityHashCode(main) + host.getCurrentTabTag();
		Activity child = tabs.get(key);
		if (child == null) {
			Intent intent = spec.getContentAsIntent();
			Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			// Runs the same lifecycle steps as a started activity, up to resume.
			child = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get();
			tabs.put(key, child);
		}
		FrameLayout content = main.findViewById(android.R.id.tabcontent);
		// Only the current tab's window stays in the content frame; the others are kept in tabs
		// for later switches.
		content.removeAllViews();
		content.addView(child.getWindow().getDecorView());
		// Makes getCurrentActivity return the child, as the tests expect of a live TabActivity.
		shadowOf(main).setCurrentActivity(child);
		return child;
	}

	/** Signs in through the stub as the seed's user, the way LoginActivity stores it. */
	public static void signIn() {
		// Signs in through the app's own HttpFactory against the stub, then stores the returned
		// user id and the name under UserInfo.
		int id = HttpFactory.getInstance().login(RuntimeEnvironment.getApplication(), "zpzk", "123456")
				.getWeb_User().getId();
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
				.putInt("user_id", id).putString("username", "zpzk").commit();
	}

	/** Starts a screen with the intent its caller sends, or with these string extras. */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent();
		// Extras come as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return open(c, i);
	}

	/** Starts the screen that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) throws Exception {
		return open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** The texts of the shown TextViews of a screen, one a line. */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the shown TextViews below a view, one a line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	static void collect(View v, StringBuilder b) {
		// Only the view's own visibility is checked, so a hidden group leaves out all of its
		// children whatever their own setting.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Texts are gathered depth first in child order, and empty ones are skipped so they leave
		// no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** Taps the shown text as a user does: the nearest view at or above it with a click handler takes the tap. */
	public static void click(View root, String text) {
		assertTrue(text, tapText(root, text));
	}

	public static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	static boolean tapText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		// Walks up from the matching TextView to the first ancestor with a click listener and
		// returns what its performClick returns.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
				if (p.hasOnClickListeners())
					return p.performClick();
		// If no ancestor has a listener, the search goes on in the following views; the first
		// match in tree order that gets clicked ends it.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tapText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Clicks the item at this position of a list or grid. */
	public static void click(AdapterView<?> list, int position) {
		// The child is found from the first visible position, so the item must be on screen; the
		// position also stands in for the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A finger tap at x, near the top of the view. */
	public static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		// y is fixed at 10 px from the top, where the touched row or tag lies in a laid-out view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/** A quick finger drag from one height to another. */
	public static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		// Ten moves, 5 ms apart, cover the distance in equal steps: from 300 to 200 they go 290,
		// 280 and so on down to 200, then UP at 60 ms.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 * i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Scrolls a list to its end as a user's swipes do. */
	public static void toEnd(AbsListView list) {
		// Twenty scrolls of half the list's height move it ten heights in all, which gets past the
		// end of the lists these tests use.
		for (int k = 0; k < 20; k++)
			list.scrollListBy(list.getHeight() / 2);
	}

	/** The list or grid inside a pull-to-refresh view. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T refreshable(Activity a, int id) {
		// The cast is unchecked, so a T that does not match the refreshable view fails only where
		// the result is used.
		return ((PullToRefreshBase<T>) a.findViewById(id)).getRefreshableView();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitToast(String text) {
		// Keeps running the looper until the latest toast has exactly this text; an earlier toast
		// with other text does not count.
		waitFor(() -> text.equals(toast()));
	}

	/** Waits for the next activity that the app starts and gives its intent. */
	public static Intent started(Activity a) {
		// peek leaves the intent queued until it exists; get then takes it, so the next call sees
		// the following screen.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The class name of the next activity that the app started, or null. */
	public static String next(Activity a) {
		// Does not wait, and takes the intent off the queue.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Waits until the child screen that a started for a result closes, and hands its result back. */
	public static void answer(Activity a, Intent request, Activity child) {
		// Waits until the child has finished, then passes the child's result code and intent back
		// as the answer to the original request.
		waitFor(child::isFinishing);
		shadowOf(a).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks a small picture in the gallery from a picture selector screen. */
	public static void pickPicture(Activity a) {
		click(a, "从相册选择");
		// The gallery pick must be an ACTION_PICK intent started by the selector screen.
		Intent pick = started(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// An 8 by 8 PNG is encoded in memory and registered at the content URI, so the app can
		// open that URI when it reads the chosen picture.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(o.toByteArray()));
		// The pick is answered with RESULT_OK and the URI as the intent's data, as a gallery
		// answers.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
