/*
 * Serializable line item, the element type of the product lists in CartClass and HaitaoOrderClass,
 * which rely on it being serializable. Only name, foreign_price and count have setters, so only
 * those three can be changed in place; every other field is read-only outside the package.
 */
package com.pr.zpzk.modle;

import java.io.Serializable;
import java.util.List;

public class HaitaoDanClass implements Serializable {
	String product_id;
	String cart_id;
	String name;
	String content;
	String shop;
	String price;
	String foreign_mall;
	String foreign_price;
	String service_price;
	String img_url;
	/**
	 * Several image urls beside the single img_url; null, not empty, when unfilled.
	 */
	List<String> img_urls;
	String url;
	String foreign_url;
	/**
	 * Plain int, 0 when unfilled; setCount does no range check and keeps any value it is given.
	 */
	int count;
	/**
	 * Primitive, false when unfilled, read through getStatus.
	 */
	boolean status;

	public String getProduct_id() {
		return product_id;
	}

	public String getCart_id() {
		return cart_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public String getShop() {
		return shop;
	}

	public String getPrice() {
		return price;
	}

	public String getForeign_mall() {
		return foreign_mall;
	}

	public String getForeign_price() {
		return foreign_price;
	}

	public void setForeign_price(String foreign_price) {
		this.foreign_price = foreign_price;
	}

	public String getService_price() {
		return service_price;
	}

	public String getImg_url() {
		return img_url;
	}

	public List<String> getImg_urls() {
		return img_urls;
	}

	public String getUrl() {
		return url;
	}

	public String getForeign_url() {
		return foreign_url;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean getStatus() {
		return status;
	}
}
