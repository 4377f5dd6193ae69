/*
 * Public mutable holder for one tag entry's name, image URL, link URL and id; id has no getter.
 */
package com.pr.zpzk.modle;

public class group_keyClass {
	public String sub_tag_name;
	public String img_url;
	public String url;
	public String id;

	public String getSub_tag_name() {
		return sub_tag_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String geturl() {
		return url;
	}

}
