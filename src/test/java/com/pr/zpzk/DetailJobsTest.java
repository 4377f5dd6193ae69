/*
 * Tests the product page DanDetailActivity and the liked-products grid MloveActivity on the stub
 * backend. The detail helper opens a product and waits for its title, and likeIcon reads which
 * drawable the like button shows. Other tests build on these with clicks, intents caught through
 * started and next, and the page read as joined text. Several tests stop the backend partway
 * through so the failure paths run against an already loaded screen. The backend runs per test:
 * setUp starts it and tearDown stops it.
 */
package com.pr.zpzk;

import static com.pr.zpzk.ProductJobsTest.*;
import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pr.zpzk.util.HttpFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12, jobs 6-7: the product page and the liked products. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	/**
	 * No sign-in happens here, so tests can check the signed-out path first and call signIn when
	 * they need a user.
	 */
	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/**
	 * The product loads asynchronously. A non-empty title_text is the sign that it arrived, so
	 * callers can read the page without a wait of their own.
	 */
	static DanDetailActivity detail(String id) {
		DanDetailActivity d = open(DanDetailActivity.class, "id", id);
		waitFor(() -> ((TextView) d.findViewById(R.id.title_text)).length() > 0);
		return d;
	}

	/**
	 * Returns the resource id the like icon's drawable was created from. like_icond means liked
	 * and like_icon means not liked, as the toggles below compare.
	 */
	static int likeIcon(DanDetailActivity d) {
		return shadowOf(((ImageView) d.findViewById(R.id.likeing)).getDrawable()).getCreatedFromResId();
	}

	@Test public void productPage() throws Exception {
		DanDetailActivity d = detail("4");
		View page = d.findViewById(R.id.scro);
		// The discount line matches the prices: 399 out of 599 is about 0.666, shown as 6.7折.
		assertTrue(texts(page).startsWith("北岸 立领夹克\n￥399\n6.7折\n原价：￥599\n京东商城\n评论：\n8\n北岸\n"));
		assertTrue(texts(page).contains("男装\n夹克\n同款比价\n相关推荐\n其他商城的同款价格\n￥189\n￥329\n"));

		// A signed-out tap on like opens LoginActivity instead of toggling. After signIn the same
		// view toggles each time, and each toggle has its own toast.
		d.findViewById(R.id.likeing).performClick();
		assertEquals(LoginActivity.class.getName(), next(d));
		signIn();
		d.findViewById(R.id.likeing).performClick();
		waitFor(() -> likeIcon(d) == R.drawable.like_icond);
		assertEquals("已加入喜欢", toast());
		d.findViewById(R.id.likeing).performClick();
		waitFor(() -> likeIcon(d) == R.drawable.like_icon);
		assertEquals("您已取消对该商品的喜欢了", toast());

		// Share starts no activity at all.
		d.findViewById(R.id.share_layout).performClick();
		assertNull(next(d));
		d.findViewById(R.id.brand).performClick();
		Intent brand = started(d);
		assertEquals(ActivityBrand.class.getName(), brand.getComponent().getClassName());
		assertEquals("2 北岸", brand.getStringExtra("brand_id") + " " + brand.getStringExtra("name"));
		// Tag row 1 is 夹克. It opens DanPinsActivity with a list URL filtered by sub_tag_id 21.
		click((AdapterView<?>) d.findViewById(R.id.tag_list), 1);
		Intent tag = started(d);
		assertEquals(DanPinsActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("夹克 list?sub_tag_id=21", tag.getStringExtra("name") + " " + tag.getStringExtra("url"));

		((View) d.findViewById(R.id.relations_text).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.relations_frame).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.same_frame).getVisibility());
		assertTrue(texts(d.findViewById(R.id.relations_frame)).contains("北岸 水洗牛仔夹克"));
		((View) d.findViewById(R.id.sames_text).getParent()).performClick();
		// A same-product row reloads this same activity with the new product: the page text of d
		// itself changes to 北岸 连帽卫衣.
		click((AdapterView<?>) d.findViewById(R.id.sames_list), 1);
		waitFor(() -> texts(page).startsWith("北岸 连帽卫衣\n￥189\n"));
	}

	@Test public void aReloadShowsTheNewProductsPartsAndAFailedOneKeepsThePage() throws Exception {
		DanDetailActivity d = detail("1");
		View page = d.findViewById(R.id.scro);
		AdapterView<?> sames = d.findViewById(R.id.sames_list);
		// Product A字半身裙 has no comments and no related items. Its page hides the comment block and
		// the related list, and shows the relations_null placeholder instead.
		click(sames, 2);
		waitFor(() -> texts(page).startsWith("花间 A字半身裙\n")); // no comments, no related items
		assertEquals(View.GONE, d.findViewById(R.id.comment_layout).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.relations_list).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.relations_null).getVisibility());
		click(sames, 2);
		waitFor(() -> texts(page).startsWith("花间 雪纺衬衫\n")); // 8.0折: no brand hint
		assertEquals(View.VISIBLE, d.findViewById(R.id.comment_layout).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.brand_discount).getVisibility());
		// The brand hint comes back for the T恤 after the 8.0折 shirt hid it, so its visibility is
		// set again on every load.
		click(sames, 1);
		waitFor(() -> texts(page).startsWith("花间 纯棉印花T恤\n"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.brand_discount).getVisibility());

		table("products").get(8).addProperty("sub_tag_id", 21); // a jacket of a brand with no other product
		DanDetailActivity j = detail("4");
		View jPage = j.findViewById(R.id.scro);
		click((AdapterView<?>) j.findViewById(R.id.relations_list), 0);
		waitFor(() -> texts(jPage).startsWith("行囊 防水双肩包\n"));
		assertEquals(View.GONE, j.findViewById(R.id.sames_list).getVisibility());
		assertEquals(View.VISIBLE, j.findViewById(R.id.sames_null).getVisibility());
		// With the backend stopped, the reload fails with 网络异常. The page keeps 防水双肩包, and 去购买
		// still points at /item/8, so a failed reload keeps the last product loaded.
		stop();
		click((AdapterView<?>) j.findViewById(R.id.relations_list), 0);
		waitToast("网络异常");
		assertTrue(texts(jPage).startsWith("行囊 防水双肩包\n"));
		j.findViewById(R.id.share_layout).performClick();
		click(j, "去购买");
		assertTrue(started(j).getStringExtra("url").endsWith("/item/8"));
		ShadowToast.reset();
		// When the very first load fails, there is no product, so 去购买 starts nothing.
		DanDetailActivity none = open(DanDetailActivity.class, "id", "1"); // a first load that fails
		waitToast("网络异常");
		click(none, "去购买");
		assertNull(next(none));
	}

	/**
	 * Product 1 takes the Tmall path: with no Taobao client, the buy tap only shows 交易取消. Product
	 * 4 opens WebViewActivity with the item URL, the same URL with ?buy=1 as second_url, and the
	 * product name.
	 */
	@Test public void buyOpensTaobaoForTmallElseTheShopPage() throws Exception {
		DanDetailActivity tmall = detail("1");
		click(tmall, "去购买");
		assertEquals("交易取消", toast());
		assertNull(next(tmall));

		DanDetailActivity jd = detail("4");
		click(jd, "去购买");
		Intent web = started(jd);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The stub server picks its port at run time, so the expected URLs are built from
		// server.port().
		String host = "http://127.0.0.1:" + server.port();
		assertEquals(host + "/item/4 " + host + "/item/4?buy=1 北岸 立领夹克", web.getStringExtra("url") + " "
				+ web.getStringExtra("second_url") + " " + web.getStringExtra("name"));
	}

	/**
	 * Without an id extra the page opens LoadingActivity and finishes. With an unknown id like 999
	 * it reports 网络异常 and stays open.
	 */
	@Test public void missingOrUnknownProduct() throws Exception {
		DanDetailActivity none = open(DanDetailActivity.class);
		assertEquals(LoadingActivity.class.getName(), next(none));
		assertTrue(none.isFinishing());

		DanDetailActivity unknown = open(DanDetailActivity.class, "id", "999");
		waitToast("网络异常");
		assertFalse(unknown.isFinishing());
	}

	/**
	 * Eleven likes over pages of ten: the first load shows 10, and the second page adds the one
	 * remaining, for 11.
	 */
	@Test public void likedProducts() throws Exception {
		signIn();
		for (int id = 1; id <= 11; id++)
			HttpFactory.getInstance().addLove(RuntimeEnvironment.getApplication(), "" + id);
		MloveActivity m = open(MloveActivity.class);
		GridView g = m.findViewById(R.id.recive_product);
		waitFor(() -> g.getCount() == 10);
		assertEquals("长按就能取消你不喜欢的宝贝", toast());
		// the first stop at the bottom only tells to drag once more
		for (int i = 0; i < 5 && g.getCount() == 10; i++) {
			drag(g);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals(11, g.getCount());
		assertTrue(ShadowToast.showedToast("已经拖动至底部，再次拖动即可翻页"));

		g.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View first = g.getChildAt(0);
		// A down event with no up, followed by two seconds of looper time, is a long press. It
		// raises the cancel-like dialog for the first cell.
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消对这件商品的喜欢", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> g.getCount() == 10);
		assertEquals("您已取消对该商品的喜欢了", toast());
		// The cancelled item is gone, and the new first cell opens product 2.
		assertFalse(texts(g).contains("花间 纯棉印花T恤"));
		click(g, 0);
		Intent detail = started(m);
		assertEquals("2", detail.getStringExtra("id"));
	}

	/**
	 * The likes go to the signed-in user. The test below calls this again after restarting the
	 * backend, since it also repeats signIn there.
	 */
	static void likeAll() {
		for (int id = 1; id <= 11; id++)
			HttpFactory.getInstance().addLove(RuntimeEnvironment.getApplication(), "" + id);
	}

	@Test public void likesStayAfterAFailedPageAndCancelsRemoveTheirOwnItems() throws Exception {
		signIn();
		likeAll();
		MloveActivity m = open(MloveActivity.class);
		GridView g = m.findViewById(R.id.recive_product);
		waitFor(() -> g.getCount() == 10);
		stop();
		// Besides the count and the cap, the loop stops once the lost-connection toast appears,
		// because with the server down no page can arrive.
		for (int i = 0; i < 5 && g.getCount() == 10 && !"与服务器失去连接，请稍后重试".equals(toast()); i++) {
			drag(g);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals("与服务器失去连接，请稍后重试", toast());
		// A failed page keeps the grid with its ten items and leaves the empty placeholder hidden.
		assertEquals(View.VISIBLE, g.getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.mine_bg).getVisibility());
		// the server is back: the next stop at the bottom loads the page
		start();
		signIn();
		likeAll();
		for (int i = 0; i < 5 && g.getCount() == 10; i++) {
			drag(g);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals(11, g.getCount());

		// two cancels, the second confirmed before the first is shown
		String first = m.mClasses.get(0).getId(), second = m.mClasses.get(1).getId();
		for (int pos = 0; pos < 2; pos++) {
			// onItemLongClick is called directly, and each dialog is confirmed at once. The 500 ms
			// sleep lets the first cancel's request start before the second is confirmed. Nine
			// items with neither id left show that each cancel removed its own item.
			m.onItemLongClick(g, g.getChildAt(pos), pos, pos);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Thread.sleep(500);
		}
		waitFor(() -> g.getCount() == 9);
		for (int i = 0; i < 9; i++)
			assertFalse(m.mClasses.get(i).getId(), first.equals(m.mClasses.get(i).getId()) || second.equals(m.mClasses.get(i).getId()));
	}

	/**
	 * With no likes, the mine_bg placeholder replaces the grid.
	 */
	@Test public void noLikesShowsThePlaceholder() throws Exception {
		signIn();
		MloveActivity m = open(MloveActivity.class);
		waitFor(() -> m.findViewById(R.id.mine_bg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, m.findViewById(R.id.recive_product).getVisibility());
	}
}
