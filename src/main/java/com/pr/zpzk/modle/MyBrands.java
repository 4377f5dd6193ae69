/*
 * Brand summary in which month_product_num is a string but product_num an int, so the two counts
 * are read differently; tag_value holds plain strings.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class MyBrands {
	String brand_id;
	String name;
	String image_url;
	String month_product_num;
	int product_num;
	List<String> tag_value;

	public String getBrand_id() {
		return brand_id;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getMonth_product_num() {
		return month_product_num;
	}

	public int getProduct_num() {
		return product_num;
	}

	public List<String> getTag_value() {
		return tag_value;
	}
}
