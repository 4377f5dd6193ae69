/*
 * Serializable order record: id, status and order time, its HaitaoDanClass lines, and the money
 * fields total, sum, service_price and fare, all kept as strings.
 */
package com.pr.zpzk.modle;

import java.io.Serializable;
import java.util.List;

public class HaitaoOrderClass implements Serializable {
	String id;
	/**
	 * A string here, unlike the boolean status of each HaitaoDanClass line.
	 */
	String status;
	String order_time;
	List<HaitaoDanClass> products;
	String total;
	String sum;
	String service_price;
	String fare;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public List<HaitaoDanClass> getProducts() {
		return products;
	}

	public String getTotal() {
		return total;
	}

	public String getSum() {
		return sum;
	}

	public String getService_price() {
		return service_price;
	}

	public String getFare() {
		return fare;
	}
}
