/*
 * Four strings, ptype, discount, full_price and less_price, read-only and null until filled.
 */
package com.pr.zpzk.modle;

public class Huodong {
	String ptype;
	String discount;
	String full_price;
	String less_price;

	public String getPtype() {
		return ptype;
	}

	public String getDiscount() {
		return discount;
	}

	public String getFull_price() {
		return full_price;
	}

	public String getLess_price() {
		return less_price;
	}
}
