/*
 * A shop id and its order url, both strings.
 */
package com.pr.zpzk.modle;

public class ShopClass {
	String id;
	String order_url;

	public String getId() {
		return id;
	}

	public String getOrder_url() {
		return order_url;
	}
}
