/*
 * Tests the haitao flow on the stub backend: list, product, cart, order creation, payment and the
 * order list. This class also owns the static ctx and http fields and the rows, address,
 * checkedCart and order helpers that AddressJobsTest imports. The helpers build on one another:
 * order() fills the cart, adds an address with ID data, then creates an order through the same
 * http helper. setUp starts the backend without signing in. tearDown clears the PayClient test
 * flag before stopping, so a paid state never carries into the next test.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pr.pay.PayClient;
import com.pr.zpzk.modle.AddressClass;
import com.pr.zpzk.modle.CartClass;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.modle.HaitaoOrderClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZPZKHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 15, jobs 1-6: haitao list, product, cart, order, payment and the order list, on the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HaitaoJobsTest {
	/**
	 * These fields are static so the static helpers can use them. Each test class's setUp assigns
	 * them before any helper runs.
	 */
	static Context ctx;
	static ZPZKHttpHelper http;

	@Before public void setUp() throws Exception {
		start();
		ctx = RuntimeEnvironment.getApplication();
		http = HttpFactory.getInstance();
	}

	/**
	 * The paid flag is reset first, because payStaysUnpaidUntilThePaymentGoesThrough turns it on
	 * partway through.
	 */
	@After public void tearDown() { PayClient.setPaidForTest(false); stop(); }

	/** The list shows rows from an adapter set after the given one. */
	static ListView rows(Activity a, int id, Object old) {
		ListView lv = a.findViewById(id);
		// Pass old as null to accept the first adapter. Pass the current adapter after a tap to
		// wait for the list to be rebuilt. Requiring at least one child also ensures the rows are
		// laid out before a caller uses getChildAt.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != old && lv.getChildCount() > 0);
		return lv;
	}

	static AddressClass address(boolean card) {
		// With card true, the address carries an ID number and the image key card1. With card
		// false, it has an empty ID number and a null image, which CreateOrderActivity refuses.
		http.create_address(ctx, "张三", "13800000000", "北京市", "北京市", "东城区", "长安街1号",
				card ? "110101199001011234" : "", card ? "card1" : null);
		// get(0) is the address just added only when the list was empty. In the detail test, index
		// 0 stays 张三 after 王五 is added.
		return http.getAddressList(ctx).get(0);
	}

	/** A cart with product 2, checked as the stub adds it. */
	static CartClass checkedCart() {
		// Product 2 is 羊毛围巾, the item the order and pay tests expect.
		http.add_to_cart(ctx, "2");
		return http.getShoppingCartProducts(ctx);
	}

	static HaitaoOrderClass order() {
		checkedCart();
		// The cart must be filled before the order is created. The pay test shows that creating
		// the order empties the cart.
		return http.create_haitao_order(ctx, address(true).getId(), "");
	}

	@Test public void haitaoListLoadsMoreAndOpensCartOrdersAndProduct() {
		signIn();
		HaitaoActivity a = open(HaitaoActivity.class);
		// mAdapter stays null until the first page arrives, so its count is read only after this
		// wait.
		waitFor(() -> a.mAdapter != null);
		assertEquals(6, a.mAdapter.getCount());
		assertTrue(texts(a).contains("进口维生素C咀嚼片"));
		assertTrue(texts(a).contains("海外药房:\n$15.99\n"));
		click(a, "购物车");
		assertEquals(ShoppingCartActivity.class.getName(), next(a));
		click(a, "我的订单");
		assertEquals(HaitaoOrderListActivity.class.getName(), next(a));
		click(a, "查看详情");
		Intent i = started(a);
		assertEquals(HaitaoDanDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("进口维生素C咀嚼片", ((HaitaoDanClass) i.getSerializableExtra("haitao_danpin")).getName());
		// Reaching the end of the list asks for more. The stub has no second page, so the screen
		// reports 更多商品小编努力编辑中.
		toEnd(a.findViewById(android.R.id.list));
		waitToast("更多商品小编努力编辑中");
	}

	@Test public void haitaoPullDownAfterAFailedLoadLoadsAgain() throws Exception {
		HaitaoActivity a = open(HaitaoActivity.class);
		waitFor(() -> a.mAdapter != null);
		// The adapter from the first load is kept so that only a new adapter counts as a
		// successful reload, not the original one.
		Object loaded = a.mAdapter;
		PullToRefreshBase<?> ptr = a.findViewById(R.id.pro_list);
		stop();
		frame();
		drag(ptr, 100, 400);
		// A failed pull still has to end the refreshing state. Otherwise the second pull after
		// start() could not start.
		waitToast("网络连接失败，请重试");
		waitFor(() -> !ptr.isRefreshing());
		start();
		drag(ptr, 100, 400);
		waitFor(() -> !ptr.isRefreshing() && a.mAdapter != loaded);
		assertEquals(6, a.mAdapter.getCount());
	}

	@Test public void haitaoHeaderAndBuyAskSignedOutUsersToSignIn() {
		HaitaoActivity a = open(HaitaoActivity.class);
		waitFor(() -> a.mAdapter != null);
		click(a, "购物车");
		assertEquals(LoginActivity.class.getName(), next(a));
		click(a, "我的订单");
		assertEquals(LoginActivity.class.getName(), next(a));
		// The buy button on the product screen also goes to LoginActivity when signed out, not to
		// the cart.
		HaitaoDanDetailActivity d = open(HaitaoDanDetailActivity.class,
				new Intent().putExtra("haitao_danpin", http.getHaitaos(ctx, 1).get(1)));
		click(d, "加入购物车");
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
	}

	@Test public void haitaoProductShowsPricesOpensLinksAndAddsToCart() {
		signIn();
		HaitaoDanClass h = http.getHaitaos(ctx, 1).get(1);
		HaitaoDanDetailActivity a = open(HaitaoDanDetailActivity.class, new Intent().putExtra("haitao_danpin", h));
		assertTrue(texts(a).contains("羊毛围巾\n100%羊毛 灰色\n正品折扣到手价：$39\n服务费：￥20\n"));
		// There are three images in five pages: the pager has one extra page at each end, and
		// there are three dots. Page 1 lights dot 0 and page 3 lights dot 2. Page 4, the trailing
		// extra, lands back on page 1 and lights dot 0.
		assertEquals(5, a.headPager.getAdapter().getCount());
		assertEquals(3, a.select_view.getChildCount());
		for (int page : new int[] { 1, 3, 4 }) {
			a.headPager.setCurrentItem(page);
			int dot = page == 4 ? 0 : page - 1;
			assertEquals(page == 4 ? 1 : page, a.headPager.getCurrentItem());
			for (int i = 0; i < 3; i++)
				assertEquals(i == dot ? R.drawable.lab_pointed : R.drawable.lab_point,
						shadowOf(((ImageView) a.select_view.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		// The foreign link asks for confirmation first. Only the positive button opens
		// WebViewActivity with the product's foreign_url.
		a.findViewById(R.id.foreign_line).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent i = started(a);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(h.getForeign_url(), i.getStringExtra("url"));
		click(a, "加入购物车");
		assertEquals(ShoppingCartActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("2", http.getShoppingCartProducts(ctx).getProducts().get(0).getProduct_id());
	}

	@Test public void cartChecksCountsRemovesAndChecksOut() {
		signIn();
		http.add_to_cart(ctx, "1");
		http.add_to_cart(ctx, "2");
		ShoppingCartActivity a = open(ShoppingCartActivity.class);
		ListView lv = rows(a, R.id.cart_list, null);
		assertEquals(2, lv.getAdapter().getCount());
		// Each tap rebuilds the list with a new adapter. That is why rows waits on the previous
		// adapter before reading the next row.
		lv.getChildAt(0).findViewById(R.id.check).performClick();
		lv = rows(a, R.id.cart_list, lv.getAdapter());
		assertFalse(a.cart.getProducts().get(0).getStatus());
		lv.getChildAt(1).findViewById(R.id.count_up).performClick();
		lv = rows(a, R.id.cart_list, lv.getAdapter());
		assertEquals("2", ((TextView) lv.getChildAt(1).findViewById(R.id.count)).getText().toString());
		lv.getChildAt(1).findViewById(R.id.count_down).performClick();
		lv = rows(a, R.id.cart_list, lv.getAdapter());
		assertEquals(1, a.cart.getProducts().get(1).getCount());
		// Only product 2 is checked, at a count of 1. The total matches the order screen's
		// figures: 253.5 price plus 8 freight plus 20 service is 281.5.
		assertEquals("总计：￥281.5", ((TextView) a.findViewById(R.id.total_price)).getText().toString());
		click(a, "结算");
		Intent i = started(a);
		assertEquals(CreateOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("281.5", ((CartClass) i.getSerializableExtra("cart")).getTotal());
		// Deleting removes the checked product 2. The remaining 维生素C row was unchecked earlier, so
		// both checkout and delete then refuse with their own toasts.
		click(a, "删除");
		lv = rows(a, R.id.cart_list, lv.getAdapter());
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(texts(lv).contains("进口维生素C咀嚼片"));
		click(a, "结算");
		waitToast("请先勾选要结算的商品");
		click(a, "删除");
		waitToast("请先勾选要删除的商品");
	}

	@Test public void orderTakesAnAddressFromTheListAndOpensPay() {
		signIn();
		address(true);
		CreateOrderActivity a = open(CreateOrderActivity.class, new Intent().putExtra("cart", checkedCart()));
		assertTrue(texts(a).contains("正品折扣到手价：￥253.5\n总重量：0.4磅\n海淘运费：￥8\n服务费：￥20\n"));
		a.findViewById(R.id.address_selector).performClick();
		Intent pick = started(a);
		// The address screen is opened in select mode. Its title changes, and tapping a row
		// returns that address instead of opening the detail.
		assertTrue(pick.getBooleanExtra("isSelect", false));
		AddressesActivity list = open(AddressesActivity.class, pick);
		assertEquals("选择收货地址", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		rows(list, R.id.address_list, null).getChildAt(0).findViewById(R.id.item).performClick();
		answer(a, pick, list);
		assertTrue(texts(a).contains("张三\n13800000000\n北京市北京市东城区长安街1号\n身份证号码：110101199001011234\n身份证照片：已上传\n"));
		click(a, "去支付");
		Intent pay = started(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("未付款", ((HaitaoOrderClass) pay.getSerializableExtra("order")).getStatus());
		// Creating the order empties the cart on the backend.
		assertEquals(0, http.getShoppingCartProducts(ctx).getProducts().size());
	}

	@Test public void orderNeedsAnAddressWithIdData() {
		signIn();
		CreateOrderActivity a = open(CreateOrderActivity.class, new Intent().putExtra("cart", checkedCart()));
		click(a, "去支付");
		waitToast("请添加收货信息");
		a.findViewById(R.id.address_selector).performClick();
		Intent pick = started(a);
		// The result is fed straight to the order screen with an address that has no ID data,
		// skipping the list.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address(false)));
		assertTrue(texts(a).contains("身份证照片：未上传"));
		click(a, "去支付");
		waitToast("购买海淘商品必须上传身份证信息");
	}

	@Test public void payStaysUnpaidUntilThePaymentGoesThrough() {
		signIn();
		HaitaoOrderClass o = order();
		PayActivity a = open(PayActivity.class, new Intent().putExtra("order", o));
		assertTrue(texts(a).contains("羊毛围巾\nx1\n$39\n折算后商品总价\n￥253.5\n"));
		assertTrue(texts(a).contains("总价：￥" + o.getTotal()));
		click(a, "去支付");
		// PayClient reports unpaid by default, so the first attempt leaves the order at 未付款.
		waitToast("支付未完成，订单仍未付款");
		assertEquals("未付款", http.haitao_order_list(ctx).get(0).getStatus());
		PayClient.setPaidForTest(true);
		click(a, "去支付");
		Intent i = started(a);
		assertEquals(HaitaoOrderListActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isPayDone", false));
		assertEquals("已付款", http.haitao_order_list(ctx).get(0).getStatus());
		// Paying the already paid order again ends with the lost-connection toast rather than a
		// second payment.
		PayActivity again = open(PayActivity.class, new Intent().putExtra("order", o));
		click(again, "去支付");
		waitToast("与服务器失去连接，请稍后重试");
	}

	@Test public void ordersOpenPayForUnpaidAndGoHomeAfterPayment() {
		signIn();
		open(HaitaoOrderListActivity.class);
		waitToast("亲，你还没有购买过海淘商品哦~");
		HaitaoOrderClass o = order();
		// With isPayDone set, 返回 goes to MainActivity and finishes the list. Tapping an unpaid row
		// opens PayActivity with that same order.
		HaitaoOrderListActivity a = open(HaitaoOrderListActivity.class, new Intent().putExtra("isPayDone", true));
		ListView lv = rows(a, R.id.list, null);
		assertTrue(texts(lv).contains("未付款\n羊毛围巾等1种商品\n总价：￥" + o.getTotal()));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent pay = started(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o.getId(), ((HaitaoOrderClass) pay.getSerializableExtra("order")).getId());
		click(a, "返回");
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The order detail screen opens without extras and still shows its 订单详情 title. Its back
		// button finishes it.
		HaitaoOrderDetailActivity d = open(HaitaoOrderDetailActivity.class);
		assertTrue(texts(d).contains("订单详情"));
		click(d, "返回");
		assertTrue(d.isFinishing());
	}
}
