/*
 * User record: an int id, 0 when unfilled, and name, email, img_url, phone and join_time as
 * strings read through getters.
 */
package com.pr.zpzk.modle;

public class WebUserClass {
	int id;
	String name;
	String email;
	String img_url;
	String phone;
	String join_time;
	String icon;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getPhone() {
		return phone;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
