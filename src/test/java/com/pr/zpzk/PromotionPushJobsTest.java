/*
 * Runs the promotions list, the activity detail, and the screens that an opened push notification
 * leads to, against the stub backend. push delivers the broadcast that JPush sends when a
 * notification is opened and returns the intent of the screen that the receiver starts; tests then
 * open that screen themselves with open. LoginFactory's static mFilters and activityClass are
 * filled by the screens and checked by the tests, so setUp clears them before each test. The last
 * test stops the stub to show how each screen ends when requests fail.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pr.zpzk.util.LoginFactory;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * The promotions tab (CuxiaoActivity), the activity detail and an opened push on the stub
 * backend, as users run them.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionPushJobsTest {

	@Before public void setUp() throws Exception {
		start();
		// Static fields outlive a test in the same JVM, so a value left by an earlier test could
		// otherwise pass an assertion that this test's screens never earned.
		LoginFactory.mFilters = null;
		LoginFactory.activityClass = null;
	}

	@After public void tearDown() { stop(); }

	/** Opens the notification the way JPush hands it to the app: a broadcast to MyReceiver. */
	static Intent push(String extra) {
		// The category is the app's package, which the receiver's filter is matched against;
		// notification id 1 is arbitrary.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.pr.zpzk")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		if (extra != null)
			i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// A condition that is already true still runs the main looper once, which delivers the
		// broadcast before the started activity is read.
		waitFor(() -> true);
		// This consumes the started intent and gives null when the receiver started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test public void promotionsTabPagesFiltersByTagAndOpensAnActivity() throws Exception {
		// 12 more activities of tag 1, so the list has two pages of 10 and 6
		Map<Integer, JsonObject> acts = table("activities");
		// Ids 11 to 22 are twelve copies of activity 1, all in tag 1, renamed so that each one
		// stays distinct in the list.
		for (int id = 11; id < 23; id++) {
			JsonObject a = acts.get(1).deepCopy();
			a.addProperty("id", id);
			a.addProperty("name", "花间特惠" + id);
			acts.put(id, a);
		}
		CuxiaoActivity c = open(CuxiaoActivity.class);
		ListView list = refreshable(c, R.id.list_main1);
		AdapterView<?> tags = c.findViewById(R.id.list_tags);
		// The list adapter and the four tag views are created by separate requests, so the test
		// waits for both.
		waitFor(() -> c.listAdapter != null && tags.getChildCount() == 4);
		assertEquals(10, c.listAdapter.getCount());
		// (?s) lets .* run across line breaks; on failure the message shows everything on the
		// screen.
		assertTrue(texts(c), texts(c).matches("(?s).*8折\n剩3天\n花间全场8折\n满300减50\n剩5天\n北岸满300减50.*女装\n男装\n鞋包\n美妆\n"));

		// a drag up hides the tag strip, a drag down shows it again
		drag(list, 300, 200);
		assertEquals(View.GONE, c.findViewById(R.id.tags_line).getVisibility());
		drag(list, 200, 300);
		assertEquals(View.VISIBLE, c.findViewById(R.id.tags_line).getVisibility());

		// scrolling to the end loads page 2, and the empty page 3 ends the paging
		toEnd(list);
		waitFor(() -> c.listAdapter.getCount() == 16);
		toEnd(list);
		waitToast("更多活动小编正在编辑中，敬请期待");
		assertEquals(16, c.listAdapter.getCount());
		assertEquals(View.GONE, c.footView.getVisibility());
		// a pull down starts again at page 1
		list.setSelection(0);
		frame();
		drag(c.mPullToRefreshListView, 100, 400);
		waitFor(() -> c.listAdapter.getCount() == 10);

		// the tag 男装, tapped while page 2 loads, leaves its one activity
		CountDownLatch held = hold("page=2");
		toEnd(list);
		View tag = tags.getChildAt(1);
		// The tag strip handles raw touches, so the tap is aimed at the middle of its second
		// child.
		tap(tags, tag.getLeft() + tag.getWidth() / 2);
		waitFor(() -> c.listAdapter.getCount() == 1);
		held.countDown();
		settle();
		assertEquals(1, c.listAdapter.getCount());
		assertTrue(texts(list).contains("北岸满300减50"));
		assertFalse(texts(list).contains("花间"));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = started(c);
		assertEquals(ActivityDeatailActivity.class.getName(), detail.getComponent().getClassName());
		// The screen stores the chosen activity in LoginFactory.activityClass before it starts the
		// detail.
		assertEquals("北岸满300减50", LoginFactory.activityClass.getName());
	}

	@Test public void activityDetailFromTheListAndFromAPush() throws Exception {
		CuxiaoActivity c = open(CuxiaoActivity.class);
		ListView list = refreshable(c, R.id.list_main1);
		waitFor(() -> c.listAdapter != null);
		frame();
		// four activities: no paging, so no loading footer
		assertEquals(View.GONE, c.footView.getVisibility());
		list.performItemClick(list.getChildAt(2), 2, 0);
		ActivityDeatailActivity d = open(started(c));
		waitFor(() -> d.mListView.getAdapter() != null);
		frame();
		assertEquals("返回\n活动详情\n北岸满300减50\n剩5天\n北岸\n", texts(d));

		// The detail screen also opens straight from a push, with activity 1 from the message.
		ActivityDeatailActivity p = open(push("{\"ptype\":\"activity_detail\",\"activity_id\":\"1\"}"));
		waitFor(() -> p.mListView.getAdapter() != null);
		frame();
		assertEquals("返回\n活动详情\n花间全场8折\n剩3天\n花间\n", texts(p));
	}

	@Test public void pushOpensTheScreenOfItsPtype() throws Exception {
		// Each pair is a ptype and the simple class name of the screen that it must open.
		String[][] routes = { { "brand", "ActivityDeatailActivity" }, { "activity", "ActivityRecive" },
				{ "activity_detail", "ActivityDeatailActivity" }, { "product", "ProductRecive" },
				{ "product_detail", "DanDetailActivity" } };
		for (String[] r : routes) {
			Intent i = push("{\"ptype\":\"" + r[0] + "\",\"activity_id\":\"1\"}");
			assertEquals(r[0], "com.pr.zpzk." + r[1], i.getComponent().getClassName());
			// The message's activity_id is passed on as the string extra id, whatever the ptype.
			assertEquals("1", i.getStringExtra("id"));
			assertEquals(r[0], i.getStringExtra("ptype"));
			// The flags must be exactly these two; any extra flag fails the comparison.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		}
		// An unknown ptype, an empty extra and a missing extra all lead to LoadingActivity.
		for (String extra : new String[] { "{\"ptype\":\"none\"}", "", null })
			assertEquals(LoadingActivity.class.getName(), push(extra).getComponent().getClassName());

		// the message's activities, and one opens its detail
		ActivityRecive a = open(push("{\"ptype\":\"activity\",\"activity_id\":\"2\"}"));
		waitFor(() -> a.mListView.getAdapter() != null);
		frame();
		assertEquals("返回\n活动\n满300减50\n剩5天\n北岸满300减50\n", texts(a));
		a.mListView.performItemClick(a.mListView.getChildAt(0), 0, 0);
		assertEquals(ActivityDeatailActivity.class.getName(), next(a));
		assertEquals("北岸满300减50", LoginFactory.activityClass.getName());

		// the message's products, and one opens its detail with its id
		ProductRecive p = open(push("{\"ptype\":\"product\",\"activity_id\":\"2\"}"));
		// mList is set once the products are loaded; the frame lets the list lay out its rows
		// before they are read.
		waitFor(() -> p.mList != null);
		frame();
		assertTrue(texts(p), texts(p).startsWith("返回\n正品折扣\n"));
		assertTrue(texts(p), texts(p).contains("北岸"));
		assertFalse(texts(p), texts(p).contains("花间"));
		p.recive_product.performItemClick(p.recive_product.getChildAt(0), 0, 0);
		Intent d = started(p);
		assertEquals(DanDetailActivity.class.getName(), d.getComponent().getClassName());
		// The detail gets the id of the first product in the screen's own list.
		assertEquals(p.mList.get(0).getId(), d.getStringExtra("id"));
	}

	@Test public void failedOrMissingDataEndsEachScreen() throws Exception {
		// an unknown activity: the detail says so and closes
		ActivityDeatailActivity d = open(push("{\"ptype\":\"brand\",\"activity_id\":\"99\"}"));
		waitFor(() -> d.isFinishing());
		assertEquals("网络错误，请重试", toast());
		// a message with no activities shows an empty list
		ActivityRecive e = open(push("{\"ptype\":\"activity\",\"activity_id\":\"99\"}"));
		// The empty message has finished loading once mList is set and the progress dialog is
		// cleared, and in that state no adapter is set.
		waitFor(() -> e.mList != null && e.mpDialog == null);
		assertNull(e.mListView.getAdapter());
		// screens opened with no extras go back to the start
		assertEquals(LoadingActivity.class.getName(), next(open(ActivityRecive.class)));
		assertEquals(LoadingActivity.class.getName(), next(open(ProductRecive.class)));

		// Once the stub is stopped every request fails: the promotions tab shows a toast, hides
		// its tag strip and leaves mFilters unset, and both push screens finish and start
		// LoadingActivity.
		server.stop();
		CuxiaoActivity c = open(CuxiaoActivity.class);
		waitToast("与服务器失去连接,请稍后重试");
		waitFor(() -> c.findViewById(R.id.tags_line).getVisibility() == View.GONE);
		assertNull(LoginFactory.mFilters);
		ActivityRecive a = open(push("{\"ptype\":\"activity\",\"activity_id\":\"1\"}"));
		waitFor(() -> a.isFinishing());
		assertEquals(LoadingActivity.class.getName(), next(a));
		ProductRecive p = open(push("{\"ptype\":\"product\",\"activity_id\":\"1\"}"));
		waitFor(() -> p.isFinishing());
		assertEquals(LoadingActivity.class.getName(), next(p));
	}
}
