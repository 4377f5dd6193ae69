/*
 * Read-only brand record with all nine fields as strings, so end_time and discount stay text and
 * any number parsing is left to the caller.
 */
package com.pr.zpzk.modle;

public class BrandClass {
	String id;
	String brand_id;
	String tag_id;
	String name;
	String note;
	String image_url;
	String img_url;
	String end_time;
	String discount;

	public String getId() {
		return id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getTag_id() {
		return tag_id;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDiscount() {
		return discount;
	}
}
