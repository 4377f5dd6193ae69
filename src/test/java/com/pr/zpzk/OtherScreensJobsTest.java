/*
 * Opens screens directly with the extras their code reads and drives them against the stub backend
 * started in setUp. Tests reshape the backend's activities and tags tables before opening a
 * screen. They stop the backend to reach the failure paths. They use hold to keep one request
 * pending, so a tap can race it until the latch is counted down. Results are read from started
 * intents, toasts, adapter counts and the activities' public fields, such as the list views,
 * adapters and page counters.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pr.zpzk.util.LoginFactory;
import com.pr.zpzk.view.ChildViewPager;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens that nothing in the tabs opens, each started with the extras its code reads, on the
 * stub backend: the old home, promotions, category menu, classify tabs, search, shop activities,
 * sub-categories, captured products and contact us.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {

	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/**
	 * Polls until the text appears in any of the activity's views, for content that arrives from
	 * the backend after the screen opens.
	 */
	static void waitShown(Activity a, String text) {
		waitFor(() -> texts(a).contains(text));
	}

	@Test public void homeOpensBannerTagBrandAndSearch() {
		// The controller is built here instead of using open so the test can pause the activity at
		// the end.
		ActivityController<HomeActivity> ctrl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = ctrl.get();
		waitShown(home, "花间 春季上新");
		tap(home.findViewById(R.id.headpager), 50);
		Intent banner = started(home);
		assertEquals(DanPinsActivity.class.getName(), banner.getComponent().getClassName());
		assertTrue(banner.getStringExtra("url").startsWith("product_list?activity_id="));
		// The second tag cell passes its name and relative list url as extras.
		click((AdapterView<?>) home.findViewById(R.id.tagsgrid), 1);
		Intent tag = started(home);
		assertEquals("男装", tag.getStringExtra("name"));
		assertEquals("list?tag_id=2", tag.getStringExtra("url"));
		// dan_out1 on the first row opens the brand page with brandId and tag_id as string extras.
		home.findViewById(R.id.dan_out1).performClick();
		Intent brand = started(home);
		assertEquals(BrandSpecialActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("1", brand.getStringExtra("brandId"));
		assertEquals("101", brand.getStringExtra("tag_id"));
		// a long-running theme (the fourth, right in the second row) opens nothing
		ListView list = home.findViewById(R.id.firstView);
		// getView is called on the adapter directly, so the row need not be laid out on screen.
		list.getAdapter().getView(2, null, list).findViewById(R.id.dan_out2).performClick();
		assertNull(next(home));
		home.findViewById(R.id.search_image).performClick();
		assertEquals(SearchActivity.class.getName(), next(home));
		ctrl.pause(); // stops the banner timer
	}

	@Test public void homeRefreshWithTheServerDownSaysSoAndFirstBackAsksAgain() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		waitShown(home, "花间 春季上新");
		// a refresh builds the carousel again for the activities it finds, and turns it on
		table("activities").remove(4);
		click(home, "刷新");
		ChildViewPager pager = home.findViewById(R.id.headpager);
		// The pager's count is the three remaining activities plus 2, and the refresh leaves it on
		// item 2.
		waitFor(() -> pager.getAdapter().getCount() == 3 + 2 && pager.getCurrentItem() == 2);
		// This is the same stop that tearDown calls, so the second refresh reaches no backend.
		stop();
		click(home, "刷新");
		waitToast("与服务器失去连接，请稍后重试");
		pager.setCurrentItem(3, false); // the carousel keeps its activities
		assertEquals(3, pager.getCurrentItem());
		// The first back press only toasts and leaves the screen open.
		home.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
	}

	@Test public void searchFromTheKeywordScreenShowsSiteResultsAndAllWebOpensItems() {
		SearchActivity entry = open(SearchActivity.class);
		click(entry, "搜索");
		assertEquals("关键字不能为空", toast());
		((EditText) entry.findViewById(R.id.search_text)).setText("T恤");
		click(entry, "搜索");
		Intent i = started(entry);
		assertEquals(ActivitySearch.class.getName(), i.getComponent().getClassName());
		// The started intent is replayed into a new ActivitySearch, as the system would start it.
		ActivitySearch search = open(ActivitySearch.class, i);
		waitShown(search, "花间 纯棉印花T恤");
		// Site results carry no source line; only the all-web results add one.
		assertFalse(texts(search).contains("来自"));
		search.findViewById(R.id.other_radio).performClick();
		waitShown(search, "来自：天猫商城");
		AdapterView<?> grid = search.findViewById(R.id.search_grid);
		click(grid, 0);
		Intent web = started(search);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("/item/"));
		// a new keyword in the box searches the site again
		((EditText) search.findViewById(R.id.search_text)).setText("面膜");
		click(search, "搜索");
		waitShown(search, "清露 补水面膜10片");
		// A new keyword searches the site again, shown by our_radio being checked after the
		// results arrive.
		assertTrue(search.our_radio.isChecked());
	}

	@Test public void searchWithNoSiteResultTurnsToAllWebAndWithoutAKeywordCloses() {
		// The keyword travels in the url extra; with no site result the screen toasts and switches
		// to the all-web tab.
		ActivitySearch search = open(ActivitySearch.class, "url", "无此商品");
		waitToast("未搜索到相关商品");
		assertTrue(search.other_radio.isChecked());
		ActivitySearch web = open(ActivitySearch.class, "url", "电动牙刷"); // an item of another shop only
		waitShown(web, "声波电动牙刷 成人款\n￥199\n来自：苏宁易购");
		assertTrue(web.other_radio.isChecked());
		assertEquals(1, ((AdapterView<?>) web.findViewById(R.id.search_grid)).getCount());
		// Without the url extra the screen finishes at once.
		assertTrue(open(ActivitySearch.class).isFinishing());
	}

	@Test public void promotionsFilterByTagHideTheBarOnDragAndOpenAnActivity() throws Exception {
		Map<Integer, JsonObject> acts = table("activities");
		for (int id = 11; id < 23; id++) { // tag 1 gets a second page
			// Each copy keeps activity 1's fields except its id, so the copies share activity 1's
			// tag.
			acts.put(id, acts.get(1).deepCopy());
			acts.get(id).addProperty("id", id);
		}
		ChuxiaoActivity cx = open(ChuxiaoActivity.class);
		waitShown(cx, "北岸满300减50");
		waitShown(cx, "男装");
		// a tag tapped while page 2 loads shows only its own activities
		CountDownLatch held = hold("page=2");
		// Scrolling to the end requests page 2, which hold keeps pending. The tag tap must replace
		// the list, so that page 2, once released, leaves only the tag's single activity.
		toEnd(cx.mListView);
		click((AdapterView<?>) cx.findViewById(R.id.list_tags), 1);
		waitFor(() -> !texts(cx).contains("花间全场8折"));
		held.countDown();
		settle();
		assertEquals(1, cx.listAdapter.getCount());
		assertTrue(texts(cx).contains("北岸满300减50"));
		ListView list = cx.mListView;
		// Header views come first, so the first activity row sits at the header count.
		click(list, list.getHeaderViewsCount());
		assertEquals(ActivityDeatailActivity.class.getName(), next(cx));
		// The tapped activity reaches the detail screen through the static
		// LoginFactory.activityClass rather than an extra.
		assertEquals("北岸满300减50", LoginFactory.activityClass.getName());
		// Moving the finger from y 300 up to 270 hides the tag bar, and moving to 310, below where
		// it went down, shows it again.
		cx.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		cx.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 270, 0));
		assertEquals(View.GONE, cx.findViewById(R.id.list_tags).getVisibility());
		cx.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 310, 0));
		assertEquals(View.VISIBLE, cx.findViewById(R.id.list_tags).getVisibility());
		// a tag without activities empties the list
		acts.remove(4);
		click((AdapterView<?>) cx.findViewById(R.id.list_tags), 3);
		waitFor(() -> cx.listAdapter.getCount() == 0);
		// two tags tapped while the first loads leave no loading dialog behind
		CountDownLatch first = hold("tag_id=");
		click((AdapterView<?>) cx.findViewById(R.id.list_tags), 1);
		click((AdapterView<?>) cx.findViewById(R.id.list_tags), 2);
		first.countDown();
		// Every dialog ever shown must be closed. Both taps' loading dialogs are dismissed even
		// though the second tap replaced the first request.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test public void categoryMenuPicksACategoryOpensASubTagSearchesAndGoesBack() {
		ActivityProduct_menu menu = open(ActivityProduct_menu.class);
		waitShown(menu, "半身裙");
		// The second category on the left loads its own sub-tags into the right grid.
		click((AdapterView<?>) menu.findViewById(R.id.activity_productmenu_listview_left), 1);
		waitShown(menu, "夹克");
		click((AdapterView<?>) menu.findViewById(R.id.activity_productmenu_list_right_item_gridview), 0);
		Intent cell = started(menu);
		assertEquals(DanPinsActivity.class.getName(), cell.getComponent().getClassName());
		assertEquals("list?sub_tag_id=21", cell.getStringExtra("url"));
		menu.findViewById(R.id.activity_productm_search_button).performClick();
		assertEquals("关键字不能为空", toast());
		((EditText) menu.findViewById(R.id.activity_productm_search_text)).setText("跑鞋");
		menu.findViewById(R.id.activity_productm_search_button).performClick();
		// The typed keyword travels in the searchString extra.
		assertEquals("跑鞋", started(menu).getStringExtra("searchString"));
		menu.findViewById(R.id.activity_productm_back_button).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test public void categoryMenuWithNoCategoriesOrTheServerDownStaysOpen() throws Exception {
		table("tags").clear();
		ActivityProduct_menu empty = open(ActivityProduct_menu.class);
		AdapterView<?> left = empty.findViewById(R.id.activity_productmenu_listview_left);
		// Even with no categories the adapter is set, so the test can wait for it and then expect
		// zero rows.
		waitFor(() -> left.getAdapter() != null);
		assertEquals(0, left.getCount());
		stop();
		ActivityProduct_menu down = open(ActivityProduct_menu.class);
		waitToast("与服务器失去连接，请稍后重试");
		assertFalse(down.isFinishing());
	}

	@Test public void classifyTabsSwitchBetweenCategoriesAndBrands() throws Exception {
		ClassifyActivity c = open(ClassifyActivity.class);
		// The categories tab shows first; the tag1 and tag2 clicks switch the hosted activity.
		assertTrue(showTab(c) instanceof ActivityProductMenu);
		c.findViewById(R.id.tag2).performClick();
		assertTrue(showTab(c) instanceof AllBrandActivity);
		// The selected tab's text takes origionColor and the other tab's text does not.
		int orange = c.getResources().getColor(R.color.origionColor);
		assertEquals(orange, c.tag2.getCurrentTextColor());
		assertNotEquals(orange, c.tag1.getCurrentTextColor());
		c.findViewById(R.id.tag1).performClick();
		assertTrue(showTab(c) instanceof ActivityProductMenu);
		assertEquals(orange, c.tag1.getCurrentTextColor());
	}

	@Test public void shopListsItsActivitiesPagesOnPullAndOpensOne() throws Exception {
		Map<Integer, JsonObject> acts = table("activities");
		for (int id = 101; id <= 110; id++) { // shop 1 gets a second page
			acts.put(id, acts.get(1).deepCopy());
			acts.get(id).addProperty("id", id);
		}
		ActivityShop shop = open(ActivityShop.class, "name", "天猫商城", "shop_id", "1");
		waitShown(shop, "疾风跑鞋5折起");
		assertTrue(texts(shop).contains("天猫商城"));
		assertFalse(texts(shop).contains("北岸"));
		View ptr = shop.findViewById(R.id.list_main1);
		// Paging upward from the end loads page 2. page holds the next page to fetch: 2 after the
		// first load with 10 rows, 3 after this one with 12.
		toEnd(shop.mListView);
		drag(ptr, 420, 0);
		waitFor(() -> shop.page == 3 && !shop.mPullToRefreshView.isRefreshing());
		assertEquals(12, shop.mAdapter.getCount());
		toEnd(shop.mListView);
		drag(ptr, 420, 0);
		// Past the last page a pull toasts instead of loading.
		waitToast("更多活动,小编正在编辑中");
		shop.mListView.setSelection(0);
		frame();
		// Pulling down at the top resets page to 1 at once; the reload then brings it back to 2
		// with the first 10 rows.
		drag(ptr, 2, 420);
		assertEquals(1, shop.page);
		waitFor(() -> shop.page == 2 && !shop.mPullToRefreshView.isRefreshing());
		assertEquals(10, shop.mAdapter.getCount());
		// Opening an activity also finishes the shop screen.
		click(shop.mListView, shop.mListView.getHeaderViewsCount() + 1);
		assertEquals(ActivityDeatailActivity.class.getName(), next(shop));
		assertEquals("疾风跑鞋5折起", LoginFactory.activityClass.getName());
		assertTrue(shop.isFinishing());
	}

	@Test public void shopWithoutNetworkSaysSoAndWithoutExtrasCloses() {
		// With no active network the screen toasts on open.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		ActivityShop shop = open(ActivityShop.class, "name", "天猫商城", "shop_id", "1");
		assertEquals("网络出现点问题，重试一下吧", toast());
		// A pull without network toasts again, making two toasts, and must end the refresh so a
		// later pull can start.
		drag(shop.findViewById(R.id.list_main1), 2, 420);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(shop.mPullToRefreshView.isRefreshing()); // the pull ends, so the next one works
		assertTrue(open(ActivityShop.class).isFinishing());
	}

	@Test public void subCategoriesShowTheirGroupsAndOpenASubTag() {
		// The name extra is shown as the title, and the id extra chooses which groups load.
		SecTagActivity s = open(SecTagActivity.class, "id", "3", "name", "鞋包");
		waitShown(s, "双肩包");
		assertTrue(texts(s).contains("鞋包"));
		click((AdapterView<?>) s.findViewById(R.id.activity_productmenu_list_right_item_gridview), 0);
		Intent i = started(s);
		assertEquals(DanPinsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("运动鞋", i.getStringExtra("name"));
		assertEquals("list?sub_tag_id=31", i.getStringExtra("url"));
		// Without the id extra the screen finishes.
		assertTrue(open(SecTagActivity.class, "name", "鞋包").isFinishing());
	}

	@Test public void subCategoriesWithTheServerDownSaySo() {
		stop();
		// With the backend stopped, loading the groups fails with a toast.
		open(SecTagActivity.class, "id", "3");
		waitToast("与服务器失去连接，请稍后重试");
	}

	@Test public void capturedProductsPageOpenTheDetailAndItsBuyPage() {
		CaptureProductActivity c = open(CaptureProductActivity.class);
		// The first load gives 10 products, with image URLs on the stub server.
		waitFor(() -> c.mList.size() == 10);
		assertTrue(c.mList.get(0).getImg_url().startsWith("http://127.0.0.1:" + server.port()));
		// A first visible item of 6 plus 4 visible reaches the total of 10, so more load, up to
		// 12. The next call, at 8 + 4 = 12, finds nothing more and toasts.
		c.onScroll(c.mGridView, 6, 4, 10);
		waitFor(() -> c.mList.size() == 12);
		c.onScroll(c.mGridView, 8, 4, 12);
		waitToast("更多给力折扣小编正在编辑中，敬请期待");
		click(c.mGridView, 0);
		Intent i = started(c);
		assertEquals(CaptureDetailActivity.class.getName(), i.getComponent().getClassName());
		CaptureDetailActivity d = open(CaptureDetailActivity.class, i);
		assertTrue(texts(d).contains(c.mList.get(0).getName()));
		assertTrue(texts(d).contains("现价"));
		d.findViewById(R.id.buy_ripple).performClick();
		// The buy page starts only after the looper advances, so the test idles a second before
		// reading the intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent buy = started(d);
		assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(c.mList.get(0).getUrl(), buy.getStringExtra("url"));
	}

	@Test public void contactUsGoesBack() {
		CallActivity c = open(CallActivity.class);
		assertTrue(texts(c).contains("联系我们"));
		// The back button is found by its text and only finishes the screen.
		click(c, "返回");
		assertTrue(c.isFinishing());
	}
}
