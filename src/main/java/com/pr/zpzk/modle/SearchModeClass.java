/*
 * Read-only record of five strings, title, url, image_url, price and s_name, each null until
 * filled.
 */
package com.pr.zpzk.modle;

public class SearchModeClass {
	String title;
	String url;
	String image_url;
	String price;
	String s_name;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getPrice() {
		return price;
	}

	public String getS_name() {
		return s_name;
	}
}
