/*
 * Read-only record of a priced item: price, old_price, discount and down_value are all strings, so
 * comparing or sorting them numerically needs parsing first; id and item_id are separate fields.
 */
package com.pr.zpzk.modle;

public class DanPinClass {
	String id;
	String name;
	String image_url;
	String price;
	String old_price;
	String discount;
	String down_value;
	String url;
	String item_id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getPrice() {
		return price;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getDown_value() {
		return down_value;
	}

	public String getUrl() {
		return url;
	}

	public String getItem_id() {
		return item_id;
	}
}
