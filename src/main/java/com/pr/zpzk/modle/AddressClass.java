/*
 * Serializable address record. Receiver, phone, province, city, area and is_default have setters,
 * so a record can be edited in place; id, address, other, id_card and card_img_url can only be
 * read outside the package.
 */
package com.pr.zpzk.modle;

import java.io.Serializable;

public class AddressClass implements Serializable {
	String id;
	String receiver;
	String phone;
	String address;
	String province;
	String city;
	String area;
	String other;
	/**
	 * A primitive, so an unfilled record reads false and is not the default; its getter is named
	 * getIs_default.
	 */
	boolean is_default;
	String id_card;
	String card_img_url;

	public String getId() {
		return id;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOther() {
		return other;
	}

	public boolean getIs_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}

	public String getId_card() {
		return id_card;
	}

	public String getCard_img_url() {
		return card_img_url;
	}
}
