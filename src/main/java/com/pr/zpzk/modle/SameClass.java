/*
 * An id, image url and price, all strings and read-only.
 */
package com.pr.zpzk.modle;

public class SameClass {
	String id;
	String image_url;
	String price;

	public String getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getPrice() {
		return price;
	}
}
