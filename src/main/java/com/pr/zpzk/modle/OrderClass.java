/*
 * An order with its ShopClass plus order time, number and price as strings.
 */
package com.pr.zpzk.modle;

public class OrderClass {
	ShopClass shop;
	String order_time;
	String order_no;
	String price;

	public ShopClass getShop() {
		return shop;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getPrice() {
		return price;
	}
}
