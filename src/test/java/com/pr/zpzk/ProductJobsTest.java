/*
 * Runs the products tab, the filter screen, the category menu, product lists and search against
 * the stub backend, the way a user taps, drags and types. Each test starts a fresh stub in setUp,
 * opens a screen through StubBackend.open, then lets waitFor drive the main looper until the grid
 * or the shown text reaches the expected state, which it reads back with texts. Answers from child
 * screens started for a result are fed back by hand with receiveResult. Some tests add rows to the
 * stub's tables first, or hold back chosen answers with hold to check that a late answer to an
 * older request is ignored.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.edmodo.rangebar.RangeBar;
import com.google.gson.JsonObject;
import com.pr.zpzk.modle.DanPinClass;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, jobs 1-5: the products tab, the filter, the category menu, product lists and search. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	/**
	 * The toast the app shows when a request returns no further products; tests wait for it after
	 * paging past the end and after a filter that matches nothing.
	 */
	static final String NO_MORE = "更多给力正品小编正在编辑中，敬请期待";

	/**
	 * Each test gets a new stub seeded from the same file, so rows that one test adds to a table
	 * never reach the next.
	 */
	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/** A finger tap at a fraction of the view's width. */
	static void tapAt(View v, float at) {
		// Both events share the down time t and the UP comes 50 ms later, which makes this a short
		// tap and not a long press; y is the vertical middle of the view.
		long t = SystemClock.uptimeMillis();
		// x is a fraction of the current width, so the view must already be laid out: a 400 px
		// wide bar tapped at 0.75 gets x = 300.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * at, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * at, v.getHeight() / 2f, 0));
	}

	/** A finger drag upwards over a list, so that it scrolls towards its end, then the list comes to rest. */
	static void drag(View v) {
		// The drag starts at three quarters of the height and moves 1000 px up, far more than one
		// row, so the list flings towards its end. For an 800 px grid it runs from 600 to -400.
		int y = v.getHeight() * 3 / 4;
		StubBackend.drag(v, y, y - 1000);
		// Two seconds on the main looper let the fling settle, so the scroll listener that asks
		// for the next page has fired before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The badge of a cell bound to a product that shows one, then recycled, as a scrolling grid does, for the first product whose field is none. */
	static View recycledBadge(GridView g, Function<DanPinClass, String> field, String none) {
		// Scans from position 0 for the first product whose field equals none, so at least one
		// such product must be in the adapter.
		int to = 0;
		while (!none.equals(field.apply((DanPinClass) g.getAdapter().getItem(to))))
			to++;
		// The source cell is bound to position 1 when the target is 0, otherwise to position 0, so
		// it always comes from a different product than the one it is rebound to.
		View cell = g.getAdapter().getView(to == 0 ? 1 : 0, null, g);
		// The source product must show its badge, so the recycled view starts out VISIBLE and a
		// GONE result can only come from the rebinding.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.discount_pr).getVisibility());
		// Passing cell as the convertView makes the adapter rebind that same view. If the first
		// product with a zero field sits at position 2, the cell built for position 0 is rebound
		// to position 2.
		return g.getAdapter().getView(to, cell, g).findViewById(R.id.discount_pr);
	}

	@Test public void productsTab() throws Exception {
		HomeProductActivity a = open(HomeProductActivity.class);
		View root = a.getWindow().getDecorView();
		GridView g = refreshable(a, R.id.pull_refresh_grid);
		// Waits for both the seven products and the category label, since the grid and the tag
		// list are filled by separate requests.
		waitFor(() -> g.getCount() == 7 && texts(root).contains("美妆"));
		drag(g);
		// Paging past the seventh product gets an empty page: the app shows the toast and keeps
		// the count at 7.
		waitToast(NO_MORE);
		assertEquals(7, g.getCount());

		((View) a.findViewById(R.id.sort_name).getParent()).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("最新\n销量\n折扣\n", texts(pop.getContentView()));
		click(pop.getContentView(), "销量");
		assertFalse(pop.isShowing());

		AdapterView<?> tags = a.findViewById(R.id.list_tags);
		// The first tag narrows the grid to three products; each cell's text begins with its badge
		// number, then the name and the price.
		click(tags, 0);
		waitFor(() -> g.getCount() == 3);
		assertTrue(texts(g).startsWith("40\n花间 A字半身裙\n￥99\n"));
		click(g, 0);
		Intent detail = started(a);
		assertEquals(DanDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the product id as a string extra.
		assertEquals("3", detail.getStringExtra("id"));
		a.findViewById(R.id.home_product_activity_ImageView).performClick();
		assertEquals(ActivityProductMenu.class.getName(), next(a));
	}

	@Test public void filterCountsAndComesBackApplied() throws Exception {
		HomeProductActivity a = open(HomeProductActivity.class);
		GridView g = refreshable(a, R.id.pull_refresh_grid);
		// The tag list is waited for as well, because clicking position 0 before its adapter
		// exists would find no child to click.
		waitFor(() -> g.getCount() == 7 && ((AdapterView<?>) a.findViewById(R.id.list_tags)).getAdapter() != null);
		click((AdapterView<?>) a.findViewById(R.id.list_tags), 0);
		waitFor(() -> g.getCount() == 3);
		click(a, "筛选");
		// The filter screen is started for a result; the request intent is kept so the answer can
		// be matched to it later.
		Intent toCheck = shadowOf(a).getNextStartedActivityForResult().intent;

		// Robolectric does not launch the started screen, so the test builds it from that same
		// intent.
		CheckActivity c = Robolectric.buildActivity(CheckActivity.class, toCheck).setup().get();
		View root = c.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("分类\nT恤\n衬衫\n半身裙\n"));
		// Each tap on the price bar moves a thumb, and the app asks the stub again for the count
		// of matches: 4 after the tap at 0.75, then 1 after the tap at 0.3.
		tapAt(c.findViewById(R.id.rangebar1), 0.75f);
		waitFor(() -> texts(root).contains("筛选出共4条正品"));
		tapAt(c.findViewById(R.id.rangebar1), 0.3f);
		waitFor(() -> texts(root).contains("筛选出共1条正品"));
		tapAt(c.findViewById(R.id.disoucnt_bar), 0.75f);
		assertTrue(texts(root).contains("8折以下"));
		// Position 1 of the goods grid picks the second subcategory, whose name and list address
		// come back in the result.
		click((AdapterView<?>) c.findViewById(R.id.goods_grid), 1);
		click(root, "确定");
		assertTrue(c.isFinishing());
		Intent back = shadowOf(c).getResultIntent();
		// The result carries the price bounds as strings, the discount as an int, and the list
		// address with its subcategory name, all checked in one string.
		assertEquals("100-1000 8 list?sub_tag_id=12 衬衫", back.getStringExtra("from") + "-" + back.getStringExtra("to") + " "
				+ back.getIntExtra("discount", 0) + " " + back.getStringExtra("url") + " " + back.getStringExtra("name"));

		// Feeding the result back reloads the grid with the filter applied: one matching product.
		shadowOf(a).receiveResult(toCheck, shadowOf(c).getResultCode(), back);
		waitFor(() -> g.getCount() == 1);
		assertTrue(texts(g).contains("花间 雪纺衬衫"));
		// 女装 at every price also lists that shirt, whose price did not drop: its recycled cell shows no drop
		shadowOf(a).receiveResult(toCheck, Activity.RESULT_OK, new Intent().putExtra("from", "0").putExtra("to", "max").putExtra("url", "list?tag_id=1"));
		waitFor(() -> g.getCount() == 4);
		// The shirt has a down value of "0", so a cell rebound to it from a product that shows a
		// drop must hide the badge.
		assertEquals(View.GONE, recycledBadge(g, DanPinClass::getDown_value, "0").getVisibility());
	}

	@Test public void equalPriceBoundsAskBeforeTheFullRange() throws Exception {
		DanPinsActivity d = open(DanPinsActivity.class, "name", "男装", "url", "list?tag_id=2");
		GridView g = refreshable(d, R.id.pull_refresh_grid);
		waitFor(() -> g.getCount() == 3);
		click(d, "筛选");
		Intent toCheck = shadowOf(d).getNextStartedActivityForResult().intent;
		// The category id handed to the filter screen is taken from the list address tag_id=2
		// given at open.
		assertEquals("2", toCheck.getStringExtra("id"));

		CheckActivity c = Robolectric.buildActivity(CheckActivity.class, toCheck).setup().get();
		tapAt(c.findViewById(R.id.disoucnt_bar), 0.75f);
		((RangeBar) c.findViewById(R.id.rangebar1)).setThumbIndices(3, 3);
		click(c, "确定");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还没有选择正确的价格区间，我们可能将为您筛选出所有价位O!", shadowOf(ask).getMessage());
		// The negative button keeps the filter screen open; the looper must run before isFinishing
		// can be checked.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(c.isFinishing());
		click(c, "确定");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent back = shadowOf(c).getResultIntent();
		assertEquals("0-max", back.getStringExtra("from") + "-" + back.getStringExtra("to"));

		shadowOf(d).receiveResult(toCheck, shadowOf(c).getResultCode(), back);
		// With the discount set by the tap at 0.75 and every price allowed, one product of this
		// category remains.
		waitFor(() -> g.getCount() == 1);
		assertTrue(texts(g).contains("北岸 立领夹克"));
	}

	@Test public void categoryMenu() throws Exception {
		ActivityProductMenu m = open(ActivityProductMenu.class);
		View root = m.getWindow().getDecorView();
		// The left list shows the top categories; the right list shows the groups and
		// subcategories of the selected one, which at first is the first category.
		waitFor(() -> texts(root).contains("女装\n男装\n鞋包\n美妆\n上装\nT恤\n衬衫\n下装\n半身裙\n"));
		// Position 2 picks the third category; the looper runs so the right list is redrawn with
		// that category's groups.
		click((ListView) m.findViewById(R.id.activity_productmenu_listview_left), 2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView right = m.findViewById(R.id.activity_productmenu_listview_right);
		assertEquals("鞋\n运动鞋\n包\n双肩包\n", texts(right));
		// Each row of the right list holds its own grid of subcategories; row 1 is the second
		// group, and its first cell is tapped.
		click((AdapterView<?>) right.getChildAt(1).findViewById(R.id.activity_productmenu_list_right_item_gridview), 0);
		Intent list = started(m);
		assertEquals(DanPinsActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("双肩包 list?sub_tag_id=32", list.getStringExtra("name") + " " + list.getStringExtra("url"));

		// An empty keyword shows a toast and starts nothing.
		m.findViewById(R.id.activity_productm_search_button).performClick();
		assertEquals("关键字不能为空", toast());
		assertNull(next(m));
		((EditText) m.findViewById(R.id.activity_productm_search_text)).setText("跑鞋");
		m.findViewById(R.id.activity_productm_search_button).performClick();
		Intent search = started(m);
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		// The keyword is passed on to the search screen as the searchString extra.
		assertEquals("跑鞋", search.getStringExtra("searchString"));
	}

	@Test public void productList() throws Exception {
		DanPinsActivity d = open(DanPinsActivity.class, "name", "全部", "url", "list?");
		GridView g = refreshable(d, R.id.pull_refresh_grid);
		// The address "list?" has no tag, so every product is listed in pages of ten: 10 at first
		// and 12 after paging.
		waitFor(() -> g.getCount() == 10);
		drag(g);
		waitFor(() -> g.getCount() == 12);

		DanPinsActivity t = open(DanPinsActivity.class, "name", "女装", "url", "list?tag_id=1");
		GridView tg = refreshable(t, R.id.pull_refresh_grid);
		waitFor(() -> texts(tg).contains("花间 纯棉印花T恤\n￥79\n8.0折\n花间 雪纺衬衫"));
		// Choosing the sale order reloads the list, so a different product follows the T-shirt;
		// each cell's discount text comes before its name.
		t.findViewById(R.id.sale_radio).performClick();
		waitFor(() -> texts(tg).contains("花间 纯棉印花T恤\n￥79\n7.0折\n花间 条纹长袖T恤"));
		click(tg, 1);
		Intent detail = started(t);
		assertEquals(DanDetailActivity.class.getName(), detail.getComponent().getClassName());
		// After the reorder, the second cell belongs to the product with id 12.
		assertEquals("12", detail.getStringExtra("id"));

		// a free sample (price 0, discount "0.0") in a cell recycled from a discounted product shows no discount
		JsonObject free = table("products").get(8).deepCopy();
		free.addProperty("id", 13);
		free.addProperty("price", 0);
		table("products").put(13, free);
		DanPinsActivity b = open(DanPinsActivity.class, "name", "双肩包", "url", "list?sub_tag_id=32");
		GridView bg = refreshable(b, R.id.pull_refresh_grid);
		waitFor(() -> bg.getCount() == 2);
		// A cell recycled from a product with a discount and rebound to the free product must hide
		// the discount.
		assertEquals(View.GONE, recycledBadge(bg, DanPinClass::getDiscount, "0.0").getVisibility());
	}

	@Test public void productListShowsTheLatestRequestOnly() throws Exception {
		DanPinsActivity d = open(DanPinsActivity.class, "name", "全部", "url", "list?");
		GridView g = refreshable(d, R.id.pull_refresh_grid);
		waitFor(() -> g.getCount() == 10);
		String first = texts(g);
		// Reporting first row 6, 4 visible rows and 10 in total tells the screen it has reached
		// the end, so it asks for page 2 in the old order.
		d.onScroll(g, 6, 4, 10);
		// Only requests with a sort parameter are held, so the old page 2 is answered at once.
		CountDownLatch sorted = hold("sort_type="); // the stub holds the newly sorted page 1 back
		d.findViewById(R.id.sale_radio).performClick();
		settle(); // page 2 of the old order arrives
		// The old page 2 arrives after the order has changed and is dropped: the count stays 10,
		// not 20.
		assertEquals(10, g.getCount());
		sorted.countDown();
		// Once the sorted page 1 is released, it replaces the first page, and the count is still
		// one page.
		waitFor(() -> !texts(g).equals(first));
		assertEquals(10, g.getCount());
		click(d, "筛选");
		Intent toCheck = shadowOf(d).getNextStartedActivityForResult().intent;
		// A filter from 1000 to max with discount 1 matches nothing: the app shows the toast and
		// empties the grid.
		shadowOf(d).receiveResult(toCheck, Activity.RESULT_OK, new Intent().putExtra("from", "1000").putExtra("to", "max").putExtra("discount", 1));
		waitToast(NO_MORE);
		assertEquals(0, g.getCount());
	}

	@Test public void search() throws Exception {
		// A keyword of one space is enough to list every product: 10 at first and 12 after paging.
		SearchResultActivity s = open(SearchResultActivity.class, "searchString", " ");
		GridView g = refreshable(s, R.id.pullToRefreshGridView);
		waitFor(() -> g.getCount() == 10);
		drag(g);
		waitFor(() -> g.getCount() == 12);

		((EditText) s.findViewById(R.id.search_text)).setText("花间");
		s.findViewById(R.id.search_button).performClick();
		waitFor(() -> g.getCount() == 4);
		// Sorting by ascending price puts the 69 shirt before the T-shirt; each cell's discount
		// text comes before its name.
		s.findViewById(R.id.price_asc).performClick();
		waitFor(() -> texts(g).startsWith("7.0折\n花间 条纹长袖T恤\n￥69\n6.1折\n花间 纯棉印花T恤\n"));
		click(g, 0);
		// Tapping this result only shows a toast and starts no screen.
		assertEquals("交易取消", toast());
		assertNull(next(s));

		// A copy of row 1 is added with a name that contains %, so the search shows that a keyword
		// with % reaches the stub as typed and matches only that row.
		JsonObject p = table("products").get(1).deepCopy();
		p.addProperty("id", 90);
		p.addProperty("name", "花间 100%纯棉T恤");
		table("products").put(90, p);
		((EditText) s.findViewById(R.id.search_text)).setText("100%纯棉");
		s.findViewById(R.id.search_button).performClick();
		waitFor(() -> g.getCount() == 1);
		assertTrue(texts(g).contains("花间 100%纯棉T恤"));
	}

	@Test public void searchShowsTheLatestRequestOnlyAndAPullEmptiesTheGrid() throws Exception {
		SearchResultActivity s = open(SearchResultActivity.class, "searchString", " ");
		GridView g = refreshable(s, R.id.pullToRefreshGridView);
		waitFor(() -> g.getCount() == 10);
		String first = texts(g);
		// Same stale-answer check as for the product list, this time with the price order on the
		// search screen.
		s.onScroll(g, 6, 4, 10);
		CountDownLatch sorted = hold("sort_type="); // the stub holds the newly sorted page 1 back
		s.findViewById(R.id.price_asc).performClick();
		settle(); // page 2 of the old order arrives
		assertEquals(10, g.getCount());
		sorted.countDown();
		waitFor(() -> !texts(g).equals(first));
		assertEquals(10, g.getCount());
		// Holds every page 1 request, so the pull-down's reload stays unanswered while the grid is
		// checked.
		CountDownLatch reload = hold("page=1"); // a pull-down empties the list while the stub holds its reload back
		// A drag from y 2 down to y 420 at the top of the view pulls to refresh; one second on the
		// looper lets the pull run before the grid empties.
		StubBackend.drag(s.findViewById(R.id.pullToRefreshGridView), 2, 420);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, g.getCount());
		reload.countDown();
		// Releasing the held reload fills the grid again with one page.
		waitFor(() -> g.getCount() == 10);
	}

	@Test public void searchHistoryKeepsTheLastEight() throws Exception {
		SearchResultActivity s = open(SearchResultActivity.class, "searchString", "花间");
		EditText box = s.findViewById(R.id.search_text);
		// Ten searches with c entered twice: a to i make nine distinct keywords, then c again.
		for (String k : "a b c d e f g h i c".split(" ")) {
			box.setText(k);
			s.findViewById(R.id.search_button).performClick();
		}
		// A blank keyword is refused with a toast and is not stored.
		box.setText("  ");
		s.findViewById(R.id.search_button).performClick();
		assertEquals("关键字不能为空", toast());
		SharedPreferences p = s.getSharedPreferences("lateStrings", 0);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 8; i++)
			b.append(p.getString("" + i, null));
		// Keys "0" to "7" hold the newest first. The repeated c moves to the front without a
		// duplicate, and the list is cut to eight, so the oldest, a, drops: c i h g f e d b.
		assertEquals("cihgfedb", b.toString());
	}
}
