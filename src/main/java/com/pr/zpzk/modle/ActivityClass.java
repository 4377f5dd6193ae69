/*
 * Holds an activity's fields with getters only, so code outside this package cannot set them; any
 * field left unfilled reads back as null.
 */
package com.pr.zpzk.modle;

/**
 * An activity of the activity lists (id, name, time_info, image_url, activity_discount, shop_id).
 * The banner items of FirstClass.activities use name, url, image_path and wap_url.
 */
public class ActivityClass {
	String id;
	String name;
	String time_info;
	String image_url;
	/**
	 * A nested Huodong object rather than a string, so callers must check it for null before
	 * reading its discount fields.
	 */
	Huodong activity_discount;
	String url;
	String image_path;
	String wap_url;
	String shop_id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTime_info() {
		return time_info;
	}

	public String getImage_url() {
		return image_url;
	}

	public Huodong getActivity_discount() {
		return activity_discount;
	}

	public String getUrl() {
		return url;
	}

	public String getImage_path() {
		return image_path;
	}

	public String getWap_url() {
		return wap_url;
	}

	public String getShop_id() {
		return shop_id;
	}
}
