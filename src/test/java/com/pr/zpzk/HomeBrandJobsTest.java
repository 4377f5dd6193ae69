/*
 * Tests the home tab and the brand screens on the stub backend: the home banner and themes, the
 * brand tab, the all-brands screens by sector and by letter, a brand's page, a brand special, and
 * followed brands. Tests reshape the stub's data tables before opening a screen. moreProducts adds
 * products so the lists reach a second page, and table(...).clear() empties a table. hold and
 * settle set up races between a pending page and a new sort or refresh. Failure paths stop the
 * server while a screen is up and check that the loaded content stays.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pr.zpzk.modle.BrandPartDetailClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.modle.EasyBrandClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.view.ChildViewPager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the home tab and the brand screens, on the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrandJobsTest {

	/**
	 * No sign-in happens here, so each test chooses signed-in or signed-out.
	 */
	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/** Gives the stub brand 1 twelve more products, men's wear (so lists reach a second page). */
	static void moreProducts() throws Exception {
		Map<Integer, JsonObject> products = table("products");
		// Ids 101 to 112 are deep copies of product 1, so changing them leaves product 1
		// untouched. Brand 1 then has 16 products: ten on its first page and six on the second.
		for (int id = 101; id <= 112; id++) {
			JsonObject p = products.get(1).deepCopy();
			p.addProperty("id", id);
			p.addProperty("name", "花间 新款" + id);
			p.addProperty("tag_id", 2);
			products.put(id, p);
		}
	}

	@Test public void homeLoadsThemesAndEveryEntryOpensItsScreen() throws Exception {
		HomeActivity2 home = open(HomeActivity2.class);
		View root = home.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("花间 春季上新"));
		assertTrue(texts(root).contains("男士夹克专场\n6.7折起"));
		ChildViewPager pager = home.findViewById(R.id.headpager);
		// Four activities need six pages, one extra at each end, and the pager starts on item 1. A
		// tap there opens activity 1 as a DanPinsActivity list.
		assertEquals(4 + 2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		tap(pager, 10);
		Intent i = started(home);
		assertEquals(DanPinsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("花间全场8折", i.getStringExtra("name"));
		assertEquals("product_list?activity_id=1", i.getStringExtra("url"));
		GridView banner = refreshable(open(i), R.id.pull_refresh_grid); // activity 1 holds products 1, 2, 3 and 12
		waitFor(() -> banner.getCount() == 4);
		for (int k = 0; k < 4; k++)
			assertEquals("花间", ((DanPinClass) banner.getAdapter().getItem(k)).getName().split(" ")[0]);
		// The banner advances by itself to item 2. Item 4 is the last real activity, which lights
		// dot 3 and opens a WebViewActivity on /item/10.
		waitFor(() -> pager.getCurrentItem() == 2);
		pager.setCurrentItem(4, false);
		LinearLayout dots = home.findViewById(R.id.select_view);
		for (int d = 0; d < 4; d++)
			assertEquals(d == 3 ? R.drawable.lab_pointed : R.drawable.lab_point,
					shadowOf(((ImageView) dots.getChildAt(d)).getDrawable()).getCreatedFromResId());
		tap(pager, 10);
		i = started(home);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").endsWith("/item/10"));

		ListView hot = home.findViewById(R.id.hot_brands);
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		i = started(home);
		assertEquals(ActivityBrand.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("brand_id"));
		ListView left = home.findViewById(R.id.list1), right = home.findViewById(R.id.list2);
		// Themes are split over two columns. Left row 0 opens a BrandSpecialActivity for tag 101
		// of brand 1, while right row 1 is a lasting theme and opens nothing.
		left.getChildAt(0).findViewById(R.id.dan_out1).performClick();
		i = started(home);
		assertEquals(BrandSpecialActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("tag_id"));
		assertEquals("1", i.getStringExtra("brandId"));
		right.getChildAt(1).findViewById(R.id.dan_out1).performClick(); // 清露 长期特惠: a lasting theme
		assertNull(next(home));

		ListView haitao = home.findViewById(R.id.haitao_list);
		waitFor(() -> haitao.getAdapter() != null);
		Object loaded = haitao.getAdapter();
		assertTrue(texts(home.findViewById(R.id.haitao_line)).contains("进口维生素C咀嚼片\n120粒 柑橘味\n"));

		PullToRefreshBase<?> scroller = home.findViewById(R.id.scroller);
		frame();
		drag(scroller, 10, 400);
		assertTrue(scroller.isRefreshing());
		// The refresh counts as done only when it has stopped and the haitao list has a new
		// adapter. Each theme column then holds two themes.
		waitFor(() -> !scroller.isRefreshing() && haitao.getAdapter() != loaded);
		assertEquals(2, left.getAdapter().getCount());
		assertEquals(2, right.getAdapter().getCount());

		home.findViewById(R.id.shopping_cart).performClick();
		assertEquals(LoginActivity.class.getName(), next(home));
		signIn();
		home.findViewById(R.id.shopping_cart).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), next(home));

		// A haitao row leads to its detail page. Adding it to the cart shows 羊毛围巾 in the cart,
		// because signIn above made the add go through.
		haitao.getChildAt(1).performClick();
		HaitaoDanDetailActivity detail = open(started(home));
		click(detail, "加入购物车");
		ShoppingCartActivity cart = open(started(detail));
		waitFor(() -> texts(cart).contains("羊毛围巾"));
		click(home, "更多");
		assertEquals(HaitaoActivity.class.getName(), next(home));

		// The first back press only warns. The second calls System.exit(0), so a SecurityManager
		// that throws on checkExit turns the exit into an exception the test can catch. It allows
		// every other permission and is restored in finally.
		home.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			home.onBackPressed();
			fail("the second back should leave");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test public void brandsTabShowsHotBrandsAndLogosAndOpensTheirScreens() throws Exception {
		BrandActivity tab = open(BrandActivity.class);
		View root = tab.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("跑鞋特卖"));
		assertTrue(texts(root).contains("春装上新\n4.1折起\n男士夹克专场\n6.7折起"));
		tab.findViewById(R.id.classify).performClick();
		assertEquals(AllBrandActivity.class.getName(), next(tab));
		tab.findViewById(R.id.alpha_classify).performClick();
		assertEquals(AllBrandAlphaActivity.class.getName(), next(tab));

		ListView list = tab.findViewById(R.id.brand_list);
		list.getChildAt(0).findViewById(R.id.layou_02).performClick();
		Intent i = started(tab);
		assertEquals(ActivityBrand.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("brand_id"));
		assertEquals("男士夹克专场", i.getStringExtra("name"));
		AdapterView<?> grid = root.findViewById(R.id.brand_grid_1);
		// Six logos plus one trailing cell. Position 3 opens brand 4, and the trailing cell at
		// position 6 opens AllBrandActivity.
		assertEquals(6 + 1, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 3);
		i = started(tab);
		assertEquals(ActivityBrand.class.getName(), i.getComponent().getClassName());
		assertEquals("4", i.getStringExtra("brand_id"));
		grid.performItemClick(null, 6, 6);
		assertEquals(AllBrandActivity.class.getName(), next(tab));
	}

	@Test public void allBrandsBySectorAndByLetterSwitchGroupsAndOpenABrand() throws Exception {
		for (Class<? extends Activity> c : new Class[] { AllBrandActivity.class, AllBrandAlphaActivity.class }) {
			// Both screens run the same steps, and alpha picks the expected values. The third
			// group is 鞋包 with 2 brands or J with 1, and both start with brand 3, 疾风.
			boolean alpha = c == AllBrandAlphaActivity.class;
			Activity all = open(c);
			AdapterView<?> strip = all.findViewById(R.id.select_list), grid = all.findViewById(R.id.all_grid);
			waitFor(() -> grid.getAdapter() != null);
			// groups: by sector 女装 男装 鞋包 美妆, by letter B H J M Q X
			assertEquals(alpha ? 6 : 4, strip.getAdapter().getCount());
			assertEquals(alpha ? "北岸" : "花间", ((EasyBrandClass) grid.getAdapter().getItem(0)).getName());
			// The strip is tapped by x-coordinate inside its third child, so the tap goes through
			// the strip's own touch handling.
			tap(strip, strip.getChildAt(2).getLeft() + 5);
			assertEquals(alpha ? "J" : "鞋包", ((TextView) all.findViewById(R.id.select)).getText().toString());
			assertEquals(alpha ? 1 : 2, grid.getAdapter().getCount());
			grid.performItemClick(null, 0, 0);
			Intent i = started(all);
			assertEquals(ActivityBrand.class.getName(), i.getComponent().getClassName());
			assertEquals("3", i.getStringExtra("brand_id"));
			assertEquals("疾风", i.getStringExtra("name"));
		}
		// with no brands there are no groups, and each screen shows an empty strip
		table("brands").clear();
		for (Class<? extends Activity> c : new Class[] { AllBrandActivity.class, AllBrandAlphaActivity.class }) {
			Activity all = open(c);
			AdapterView<?> strip = all.findViewById(R.id.select_list);
			waitFor(() -> strip.getAdapter() != null);
			// With no brands, the strip gets an empty adapter and the grid never gets one.
			assertEquals(0, strip.getAdapter().getCount());
			assertNull(((AdapterView<?>) all.findViewById(R.id.all_grid)).getAdapter());
		}
	}

	static String first(ListView list) {
		// Header views come first in the adapter, so the first product sits at index
		// getHeaderViewsCount().
		return ((DanPinClass) list.getAdapter().getItem(list.getHeaderViewsCount())).getName();
	}

	@Test public void brandPageSortsLoadsMoreFollowsAndOpensAProduct() throws Exception {
		moreProducts();
		signIn();
		ActivityBrand page = open(ActivityBrand.class, "brand_id", "1", "name", "花间");
		ListView list = refreshable(page, R.id.brand_list);
		waitFor(() -> list.getAdapter() != null && first(list).equals("花间 纯棉印花T恤"));
		// Ten products two to a row make 5 rows, with 1 header before them and 2 more entries. The
		// second page makes it 16 products in 8 rows, and a third request only brings the no-more
		// toast.
		assertEquals(1 + 5 + 2, list.getAdapter().getCount()); // ten products, two a row
		BrandPartDetailClass part = HttpFactory.getInstance().getBrandDetailPartClasses(page, "id=101", 1).get(0);
		assertNotNull(part);
		toEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 8 + 2);
		toEnd(list);
		waitToast("更多给力正品小编正在编辑中");

		View price = (View) page.findViewById(R.id.price_icon).getParent();
		ViewGroup bar = (ViewGroup) price.getParent();
		// The price cell is the parent of price_icon, and the bar holds the other sorts at
		// children 0, 2 and 3. Tapping price twice flips its order, moving 条纹长袖T恤 first, then
		// 雪纺衬衫. Child 0 brings back the first order, with 纯棉印花T恤 first.
		View[] sorts = { price, price, bar.getChildAt(2), bar.getChildAt(2), bar.getChildAt(3), bar.getChildAt(0) };
		String[] firsts = { "条纹长袖T恤", "雪纺衬衫", "A字半身裙", "雪纺衬衫", "A字半身裙", "纯棉印花T恤" };
		for (int k = 0; k < sorts.length; k++) {
			sorts[k].performClick();
			String want = "花间 " + firsts[k];
			waitFor(() -> first(list).equals(want));
		}
		// a sort tapped while the next page loads shows only its own first page
		CountDownLatch held = hold("page=2");
		toEnd(list);
		sorts[5].performClick();
		waitFor(() -> page.page == 2);
		held.countDown();
		settle();
		assertEquals(1 + 5 + 2, list.getAdapter().getCount());

		ImageView focus = page.findViewById(R.id.add_focus);
		// The follow button becomes clickable once the follow state has loaded. A follow shows the
		// fan-number toast and guanzhu_down, and an unfollow restores guanzhu.
		waitFor(() -> focus.isClickable());
		focus.performClick();
		waitFor(() -> toast().startsWith("第1位花间的粉丝您好"));
		assertEquals(R.drawable.guanzhu_down, shadowOf(focus.getDrawable()).getCreatedFromResId());
		focus.performClick();
		waitToast("该品牌关注已取消");
		assertEquals(R.drawable.guanzhu, shadowOf(focus.getDrawable()).getCreatedFromResId());

		// Child 1 is the first product row after the header. Its second cell, dan_out2, is product
		// 2.
		list.getChildAt(1).findViewById(R.id.dan_out2).performClick();
		Intent i = started(page);
		assertEquals(DanDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("id"));
	}

	@Test public void brandSpecialShowsItsTagGridFollowersFollowsLoadsMoreAndOpensAnItem() throws Exception {
		moreProducts();
		signIn();
		// Following brand 1 before opening makes the screen start followed, with a care count of 1
		// and the guanzhu_down icon.
		HttpFactory.getInstance().addbrand(RuntimeEnvironment.getApplication(), "1");
		BrandSpecialActivity special = open(BrandSpecialActivity.class,
				"brandId", "1", "title", "花间 春季上新", "tag_id", "101");
		TextView care = special.findViewById(R.id.care_num);
		waitFor(() -> "1".equals(care.getText().toString()));
		GridView grid = refreshable(special, R.id.pullToRefreshGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals("花间 纯棉印花T恤", ((DanPinClass) grid.getAdapter().getItem(0)).getName());
		// a pull-down while page 2 loads shows page 1 alone, and paging goes on from it
		CountDownLatch held = hold("page=2");
		toEnd(grid);
		grid.setSelection(0);
		frame();
		PullToRefreshBase<?> ptr = special.findViewById(R.id.pullToRefreshGridView);
		drag(ptr, 100, 400);
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		held.countDown();
		settle();
		// After the refresh, the late page 2 was dropped: ten items, the first page's first item.
		// The next scroll still loads page 2, reaching 16.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("花间 纯棉印花T恤", ((DanPinClass) grid.getAdapter().getItem(0)).getName());
		toEnd(grid);
		waitFor(() -> grid.getAdapter().getCount() == 16);

		ImageView focus = special.findViewById(R.id.add_focus);
		assertEquals(R.drawable.guanzhu_down, shadowOf(focus.getDrawable()).getCreatedFromResId());
		focus.performClick();
		waitToast("该品牌关注已取消");
		// The care count follows each toggle, 1 to 0 and back to 1. The welcome toast names the
		// special's title rather than the brand.
		assertEquals("0", care.getText().toString());
		focus.performClick();
		waitFor(() -> toast().startsWith("第1位花间 春季上新的粉丝您好"));
		assertEquals("1", care.getText().toString());

		grid.performItemClick(null, 1, 1);
		Intent i = started(special);
		assertEquals(DanDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("id"));
	}

	@Test public void myBrandsListsTheFollowedOnesAndOpensOnlyThoseWithProducts() throws Exception {
		moreProducts();
		signIn();
		for (String b : new String[] { "6", "1" })
			HttpFactory.getInstance().addbrand(RuntimeEnvironment.getApplication(), b);
		MyBrandsActivity mine = open(MyBrandsActivity.class);
		ListView list = mine.findViewById(R.id.mlist);
		waitFor(() -> list.getAdapter() != null);
		// Brand 6 (木槿) has 0 products and shows no tags. Brand 1 shows its tags and 16 products.
		// 本月新品 is stripped so the comparison ignores that label.
		assertEquals("木槿\n0\n花间\n女装\n男装\n16\n", texts(list).replace("本月新品\n", ""));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A followed brand with no products only shows a toast and opens nothing. Brand 1 opens
		// ActivityBrand.
		assertEquals("暂无该品牌相关信息，请查看其他品牌", toast());
		assertNull(next(mine));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent i = started(mine);
		assertEquals(ActivityBrand.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("brand_id"));
		assertEquals("花间", i.getStringExtra("name"));
	}

	@Test public void homeBannerFollowsEachLoadAndAFailedRefreshKeepsIt() throws Exception {
		// all is a copy of the activities, so they can be put back in chosen numbers after the
		// live table is cleared.
		Map<Integer, JsonObject> acts = table("activities"), all = new LinkedHashMap<>(acts);
		acts.clear();
		HomeActivity2 home = open(HomeActivity2.class);
		View root = home.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("花间 春季上新"));
		ChildViewPager pager = home.findViewById(R.id.headpager);
		// With no activities, the pager has no pages at all, not even the two extras.
		assertEquals(0, pager.getAdapter().getCount());
		PullToRefreshBase<?> scroller = home.findViewById(R.id.scroller);
		for (int n : new int[] { 2, 4 }) {
			acts.clear();
			for (int id = 1; id <= n; id++)
				acts.put(id, all.get(id));
			frame();
			// The drag starts below the banner, so the pager does not take the gesture and the
			// scroller refreshes. n activities give n + 2 pages and n dots.
			drag(scroller, pager.getHeight() + 10, pager.getHeight() + 400); // below the banner
			assertTrue(scroller.isRefreshing());
			waitFor(() -> !scroller.isRefreshing());
			assertEquals(n + 2, pager.getAdapter().getCount());
			assertEquals(n, ((LinearLayout) home.findViewById(R.id.select_view)).getChildCount());
		}
		server.stop();
		frame();
		// A refresh with the server stopped fails with 网络错误. The four-activity banner stays: item
		// 4 still lights dot 3.
		drag(scroller, 10, 400);
		waitToast("网络错误");
		pager.setCurrentItem(4, false);
		assertEquals(R.drawable.lab_pointed, shadowOf(((ImageView) ((LinearLayout) home.findViewById(R.id.select_view))
				.getChildAt(3)).getDrawable()).getCreatedFromResId());
	}

	@Test public void withTheServerDownTheScreensSayItAndShowNothing() throws Exception {
		signIn();
		server.stop();
		HomeActivity2 home = open(HomeActivity2.class);
		waitToast("网络错误");
		assertNull(((ListView) home.findViewById(R.id.list1)).getAdapter());
		BrandActivity tab = open(BrandActivity.class);
		waitToast("与服务器失去连接，请稍后重试");
		assertNull(((ListView) tab.findViewById(R.id.brand_list)).getAdapter());
		// The brand tab and MyBrandsActivity show the same message, so toasts are cleared so that
		// waitToast sees MyBrandsActivity's own.
		ShadowToast.reset();
		MyBrandsActivity mine = open(MyBrandsActivity.class);
		waitToast("与服务器失去连接，请稍后重试");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.sc_bg).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.mlist).getVisibility());
	}

	@Test public void signedOutFollowOpensLoginAndABrandWithoutProductsSaysSo() throws Exception {
		// ActivityBrand opened without extras finishes at once. Brand 6 has no products, so it
		// reports that.
		assertTrue(open(ActivityBrand.class).isFinishing());
		ActivityBrand page = open(ActivityBrand.class, "brand_id", "6", "name", "木槿");
		waitToast("更多给力正品小编正在编辑中");
		// Signed out, the follow button on both brand screens opens LoginActivity instead of
		// following.
		page.findViewById(R.id.add_focus).performClick();
		assertEquals(LoginActivity.class.getName(), next(page));
		BrandSpecialActivity special = open(BrandSpecialActivity.class,
				"brandId", "1", "title", "花间 春季上新", "tag_id", "101");
		special.findViewById(R.id.add_focus).performClick();
		assertEquals(LoginActivity.class.getName(), next(special));
	}
}
