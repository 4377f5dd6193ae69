/*
 * Drives the "mine" tab and the screens it leads to under Robolectric against the stub backend:
 * settings, recommended apps, collections, orders and the in-app web page. setUp starts the
 * backend and tearDown stops it, so every test begins from the backend's seeded data. Each test
 * opens a screen through the StubBackend helpers and waits until backend data shows. It then
 * clicks by visible text or view id and checks the next started activity, its extras, the toasts
 * or the UserInfo preferences. Signed-in and signed-out runs differ only by calling signIn first.
 * The TitledWebView shadow is active only in the save-and-share test.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pr.zpzk.util.HttpFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The "mine" tab and the screens it opens (issue 14, jobs 1 and 4-8), on the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/**
	 * The tab button is the parent of the tag5 view, so the click goes to that parent. showTab
	 * then hands back the activity now showing in the tab host.
	 */
	static ActivityMine mineTab() throws Exception {
		MainActivity main = open(MainActivity.class);
		((View) main.findViewById(R.id.tag5).getParent()).performClick();
		return (ActivityMine) showTab(main);
	}

	/**
	 * The entry tests index their expected targets by position in this array, so each targets
	 * array must keep the same length and order.
	 */
	static final String[] ENTRIES = { "我的收藏", "我的品牌", "我的喜欢", "其它网站订单", "我的天猫订单", "推荐应用", "设置" };

	@Test public void mineTabSignedOutSendsEachUserEntryToLogin() throws Exception {
		ActivityMine mine = mineTab();
		// The login prompt appearing marks that the tab has finished building its signed-out
		// header.
		waitFor(() -> texts(mine).contains("去登录"));
		// Only the first four entries need an account. The fifth still opens a web page, and the
		// last two open the same screens signed in or out.
		String[] opens = { "LoginActivity", "LoginActivity", "LoginActivity", "LoginActivity", "WebViewActivity",
				"ActivityRecommendApps", "SettingActivity" };
		for (int i = 0; i < ENTRIES.length; i++) {
			click(mine, ENTRIES[i]);
			assertEquals(ENTRIES[i], "com.pr.zpzk." + opens[i], next(mine));
		}
		click(mine, "去登录");
		assertEquals(LoginActivity.class.getName(), next(mine));
	}

	@Test public void mineTabSignedInShowsTheUserAndOpensEachScreen() throws Exception {
		signIn();
		ActivityMine mine = mineTab();
		// texts ends each view's text with a newline, so the user name followed by a newline
		// matches only a whole text, not part of a longer one.
		waitFor(() -> texts(mine).contains("zpzk\n"));
		String[] opens = { "CollectionsActivity", "MyBrandsActivity", "MloveActivity", "ActivityOrder", "WebViewActivity",
				"ActivityRecommendApps", "SettingActivity" };
		for (int i = 0; i < ENTRIES.length; i++) {
			click(mine, ENTRIES[i]);
			assertEquals(ENTRIES[i], "com.pr.zpzk." + opens[i], next(mine));
		}
		click(mine, "zpzk");
		assertEquals(MyInfoActivity.class.getName(), next(mine));
		// The avatar starts its picker for a result, so it is read with
		// getNextStartedActivityForResult rather than next.
		mine.findViewById(R.id.userhead).performClick();
		assertEquals(FaceSelectorActivity.class.getName(),
				shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test public void mineTabWithTheServerDownSaysSoOnce() throws Exception {
		signIn();
		server.stop();
		open(ActivityMine.class);
		// The backend is stopped after sign-in, so the tab's load fails, and the count check
		// requires exactly one toast for that failure.
		waitToast("网络出了点问题，重试一下吧");
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test public void settingsSwitchNoticeCheckVersionAndSignOut() throws Exception {
		signIn();
		SettingActivity set = open(SettingActivity.class);
		CheckBox notice = set.findViewById(R.id.notice);
		assertFalse(notice.isChecked());
		notice.performClick();
		// The click alone writes the notice flag to UserInfo, with no save step.
		assertTrue(set.getSharedPreferences("UserInfo", 0).getBoolean("notice", false));
		click(set, "检查更新");
		waitToast("已是最新版本");
		click(set, "退出登录");
		assertTrue(set.isFinishing());
		// Signing out finishes the screen and sets user_id to 0; the default of -1 proves a value
		// is stored rather than removed.
		assertEquals(0, set.getSharedPreferences("UserInfo", 0).getInt("user_id", -1));
		// A fresh settings screen keeps the notice choice across sign-out and no longer offers the
		// sign-out row.
		SettingActivity again = open(SettingActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.notice)).isChecked());
		assertFalse(texts(again).contains("退出登录"));
	}

	@Test public void recommendedAppsListAndOpen() throws Exception {
		ActivityRecommendApps apps = open(ActivityRecommendApps.class);
		ListView list = apps.findViewById(R.id.list);
		// The adapter is set only once the apps arrive, so the test waits for it before
		// populateItems lays the rows out.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals("记账助手\n每一笔都清楚\n天气晴\n十五天天气预报\n", texts(list));
		shadowOf(list).performItemClick(1);
		Intent view = started(apps);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The second row opens its link with ACTION_VIEW; the link is the stub's item page for
		// app2, on whatever port the server took.
		assertEquals("http://127.0.0.1:" + server.port() + "/item/app2", view.getDataString());
	}

	@Test public void collectionsListOpenAndLongPressDelete() throws Exception {
		signIn();
		CollectionsActivity empty = open(CollectionsActivity.class);
		// With nothing stored, the sc_bg background shows instead of a list.
		waitFor(() -> empty.findViewById(R.id.sc_bg).getVisibility() == View.VISIBLE);
		String page = "http://127.0.0.1:" + server.port() + "/item/";
		// Two items are stored through HttpFactory with shop ids 1 and 2 and pages ending in 1 and
		// 4; the screen is then opened again to read them.
		HttpFactory.getInstance().storeUp(RuntimeEnvironment.getApplication(), "花间 纯棉印花T恤", "1", page + 1);
		HttpFactory.getInstance().storeUp(RuntimeEnvironment.getApplication(), "北岸 立领夹克", "2", page + 4);
		CollectionsActivity coll = open(CollectionsActivity.class);
		ListView list = coll.findViewById(R.id.mlist);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals("花间 纯棉印花T恤\n" + page + "1\n北岸 立领夹克\n" + page + "4\n", texts(list));
		shadowOf(list).performItemClick(1);
		Intent web = started(coll);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page + 4, web.getStringExtra("url"));
		assertEquals("2", web.getStringExtra("shop_id"));

		// a finger held on the first row, then lifted: only the delete dialog opens
		View row = list.getChildAt(0);
		// A press held for two looper seconds at one point is a long press. The null from next
		// proves that lifting the finger did not also fire the row's click.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 10, row.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getLeft() + 10, row.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(next(coll));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除成功");
		assertEquals(1, list.getCount());
		assertEquals(1, HttpFactory.getInstance().getCollections(coll).size());

		server.stop();
		// With the server stopped, the long-click listener is called directly, and the confirmed
		// delete leaves the row in place.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("与服务器断开连接，删除失败");
		assertEquals(1, list.getCount());
	}

	@Test public void ordersListAndOpenOne() throws Exception {
		signIn();
		ActivityOrder orders = open(ActivityOrder.class);
		ListView list = orders.findViewById(R.id.ordersList);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// The order time and number are matched only by shape: a date and time, and ZP followed by
		// digits.
		assertTrue(texts(list).matches("下单时间\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n订单号\nZP\\d+\n金额\n￥299\n"));
		// The orderbc view is hidden while the list has an order.
		assertEquals(View.GONE, orders.findViewById(R.id.orderbc).getVisibility());
		shadowOf(list).performItemClick(0);
		Intent web = started(orders);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.port() + "/shop/1", web.getStringExtra("url"));
	}

	/**
	 * A WebView that reports the loaded page's title, as the stub page's title element gives it,
	 * and, as on a device, throws when it is read off the main thread.
	 */
	@Implements(WebView.class)
	public static class TitledWebView extends ShadowWebView {
		/**
		 * A fixed title, which the save test reads back as the stored collection's title.
		 */
		@Implementation
		protected String getTitle() {
			return "花间 纯棉印花T恤 ￥79";
		}

		/**
		 * Throwing off the main thread makes the save and share tests fail if the activity reads
		 * the URL from a worker thread.
		 */
		@Implementation
		protected String getUrl() {
			if (Looper.myLooper() != Looper.getMainLooper())
				throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
			return super.getUrl();
		}
	}

	/**
	 * The url and shop_id extras are the two the web page reads; shop_id is always 1 here.
	 */
	static WebViewActivity webPage(String url) {
		return open(WebViewActivity.class, "url", url, "shop_id", "1");
	}

	@Test public void webPageBackForwardRefreshClose() throws Exception {
		String page = "http://127.0.0.1:" + server.port() + "/item/";
		WebViewActivity web = webPage(page + 1);
		WebView view = web.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(page + 1, shadow.getLastLoadedUrl());
		// Robolectric's WebView keeps no history of its own: record the two pages the user saw
		shadow.pushEntryToHistory(page + 1);
		shadow.pushEntryToHistory(page + 2);
		// the bottom bar: back, forward, refresh
		ViewGroup buttons = (ViewGroup) ((ViewGroup) view.getParent()).getChildAt(3);
		buttons.getChildAt(0).performClick();
		assertEquals(page + 1, view.getUrl());
		buttons.getChildAt(1).performClick();
		assertEquals(page + 2, view.getUrl());
		buttons.getChildAt(2).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// This back step is followed by a page start for page 2, the page the user just left. That
		// is the case of a back step leading straight back.
		buttons.getChildAt(0).performClick();
		shadow.getWebViewClient().onPageStarted(view, page + 2, null);
		assertTrue("a back step that leads straight back closes the page", web.isFinishing());

		WebViewActivity other = webPage(page + 3);
		((ViewGroup) ((ViewGroup) other.findViewById(R.id.webview).getParent()).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(other.isFinishing());

		// opened without extras it closes at once, and still stops and closes cleanly
		ActivityController<WebViewActivity> none = Robolectric.buildActivity(WebViewActivity.class).setup();
		assertTrue(none.get().isFinishing());
		// Running the rest of the lifecycle checks that pause, stop and destroy do not throw on a
		// screen that finished during create.
		none.pause().stop().destroy();
	}

	@Test @Config(shadows = TitledWebView.class)
	public void webPageSaveToCollectionsAndShare() throws Exception {
		String page = "http://127.0.0.1:" + server.port() + "/item/1";
		WebViewActivity web = webPage(page);
		// button5 saves the page to collections; while signed out it opens login instead.
		web.findViewById(R.id.button5).performClick();
		assertEquals(LoginActivity.class.getName(), next(web));
		signIn();
		web.findViewById(R.id.button5).performClick();
		waitToast("收藏成功，您可以随时在收藏界面查看该页面");
		assertEquals("花间 纯棉印花T恤 ￥79", HttpFactory.getInstance().getCollections(web).get(0).getTitle());
		// A second save of the same page is refused with a toast.
		web.findViewById(R.id.button5).performClick();
		waitToast("您已收藏过该页面");

		web.findViewById(R.id.share_icon).performClick();
		// second_url gets the page URL plus a from parameter; it is filled later, so the test
		// waits for it.
		waitFor(() -> (page + "?from=zpzk_share").equals(web.second_url));
	}
}
