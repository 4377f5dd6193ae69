/*
 * Serializable cart summary: its products plus sum, fare, service_price and total held as strings,
 * so nothing here computes the totals.
 */
package com.pr.zpzk.modle;

import java.io.Serializable;
import java.util.List;

public class CartClass implements Serializable {
	/**
	 * Elements must stay serializable, as HaitaoDanClass is, for a cart to serialize.
	 */
	List<HaitaoDanClass> products;
	String foreign_shop;
	String sum;
	String quality;
	String fare;
	String service_price;
	String total;

	public List<HaitaoDanClass> getProducts() {
		return products;
	}

	public String getForeign_shop() {
		return foreign_shop;
	}

	public String getSum() {
		return sum;
	}

	public String getQuality() {
		return quality;
	}

	public String getFare() {
		return fare;
	}

	public String getService_price() {
		return service_price;
	}

	public String getTotal() {
		return total;
	}
}
