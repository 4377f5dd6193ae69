/*
 * A collected entry with an int id; the getter for shop_id is named getShopId.
 */
package com.pr.zpzk.modle;

public class CollectClass {
	int id;
	String title;
	String url;
	String shop_id;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getShopId() {
		return shop_id;
	}
}
