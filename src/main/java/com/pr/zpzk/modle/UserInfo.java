/*
 * Read-only profile: an int user_id, 0 when unfilled, and name, phone, email, join time and image
 * url as strings.
 */
package com.pr.zpzk.modle;

public class UserInfo {
	int user_id;
	String name;
	String phone;
	String email;
	String join_time;
	String image_url;

	public int getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getJoin_time() {
		return join_time;
	}

	public String getImage_url() {
		return image_url;
	}
}
