/*
 * One sub-tag: its name, image url and link url, read-only.
 */
package com.pr.zpzk.modle;

public class SecTagItemClass {
	String sub_tag_name;
	String img_url;
	String url;

	public String getSub_tag_name() {
		return sub_tag_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getUrl() {
		return url;
	}
}
