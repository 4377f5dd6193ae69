/*
 * Drives the ZPZKHttpHelper that HttpFactory hands out against the stub backend, which StubBackend
 * starts before each test and stops after it. The tests cover login with a right and a wrong
 * password, adding a product to the cart of a signed-in user, listing with a discount filter and
 * ascending price sort checked against the matching total, and keyword search with a hit and a
 * miss.
 */
package com.pr.zpzk.util;

import static org.junit.Assert.*;

import android.content.Context;
import com.pr.zpzk.StubBackend;
import com.pr.zpzk.modle.CartClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.modle.LoginClass;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ZPZKHttpHelper against the stub backend (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ZPZKHttpHelperTest {
	ZPZKHttpHelper helper;
	Context ctx = RuntimeEnvironment.getApplication();

	@Before public void setUp() throws Exception {
		StubBackend.start();
		helper = HttpFactory.getInstance();
	}

	@After public void tearDown() { StubBackend.stop(); }

	@Test public void loginChecksThePassword() {
		LoginClass ok = helper.login(ctx, "zpzk", "123456");
		assertEquals("zpzk", ok.getWeb_User().getName());
		assertTrue(ok.getWeb_User().getId() > 0);
		// The stub answers a wrong password with an empty JSON object, so login still returns a
		// result, but its web_User is null.
		assertNull(helper.login(ctx, "zpzk", "wrong").getWeb_User());
	}

	@Test public void addedProductIsListedInTheCart() {
		StubBackend.signIn();
		assertTrue(helper.add_to_cart(ctx, "2").getStatus());
		CartClass cart = helper.getShoppingCartProducts(ctx);
		assertEquals(1, cart.getProducts().size());
		assertEquals("2", cart.getProducts().get(0).getProduct_id());
		assertEquals(1, cart.getProducts().get(0).getCount());
		// With one item at count 1, the cart sum must equal that item's price.
		assertEquals(cart.getProducts().get(0).getPrice(), cart.getSum());
	}

	@Test public void productListIsFilteredAndSorted() {
		List<DanPinClass> list = helper.getDanPinClasses(ctx, 1, "list?tag_id=1&sort_type=price-asc&discount=7&from=0&to=max");
		assertFalse(list.isEmpty());
		for (int i = 0; i < list.size(); i++) {
			// Discounts are in tenths of the old price, so 7 means at most 70 percent of it, which
			// is what discount=7 asks for.
			assertTrue(Double.parseDouble(list.get(i).getDiscount()) <= 7);
			if (i > 0)
				assertTrue(Double.parseDouble(list.get(i - 1).getPrice()) <= Double.parseDouble(list.get(i).getPrice()));
		}
		// The total uses the same tag, discount and price range as the list, so its sum must equal
		// the number of products listed.
		assertEquals(String.valueOf(list.size()), helper.getCheckTotalClass(ctx, "7", "0", "max", "tag_id=1").getSum());
	}

	@Test public void searchFindsByKeyword() {
		List<DanPinClass> list = helper.getSearchResult(ctx, "跑鞋", 1, "");
		assertFalse(list.isEmpty());
		for (DanPinClass d : list)
			assertTrue(d.getName().contains("跑鞋"));
		assertTrue(helper.getSearchResult(ctx, "没有这种东西", 1, "").isEmpty());
	}
}
