package com.pr.zpzk.modle;

public class WebUserClass {
	int id;
	String name;
	String email;
	String img_url;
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

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
