/*
 * Read-only detail record: strings for name, prices, counts and shop, a nested BrandClass, and the
 * lists tags, same_list and relation_list of TagClass, SameClass and DanPinClass.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class DetailClass {
	/**
	 * Primitive, false when unfilled; its getter is named isIs_love.
	 */
	boolean is_love;
	String name;
	String price;
	String from;
	String count_comment;
	String brand_discount;
	String discount;
	String shop_name;
	String tmall_id;
	/**
	 * Prices and discounts are strings, so any arithmetic needs parsing first.
	 */
	String old_price;
	String image_url;
	String url;
	String second_url;
	BrandClass brand;
	/**
	 * All three lists are null, not empty, when unfilled, so check before iterating.
	 */
	List<TagClass> tags;
	List<SameClass> same_list;
	List<DanPinClass> relation_list;

	public boolean isIs_love() {
		return is_love;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getFrom() {
		return from;
	}

	public String getCount_comment() {
		return count_comment;
	}

	public String getBrand_discount() {
		return brand_discount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getTmall_id() {
		return tmall_id;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getUrl() {
		return url;
	}

	public String getSecond_url() {
		return second_url;
	}

	public BrandClass getBrand() {
		return brand;
	}

	public List<TagClass> getTags() {
		return tags;
	}

	public List<SameClass> getSame_list() {
		return same_list;
	}

	public List<DanPinClass> getRelation_list() {
		return relation_list;
	}
}
