/*
 * A lighter brand record than BrandClass: seven strings, with pic_path beside image_url plus oline
 * and tline, all read-only outside the package.
 */
package com.pr.zpzk.modle;

public class EasyBrandClass {
	String id;
	String name;
	String note;
	String image_url;
	String pic_path;
	String oline;
	String tline;

	public String getId() {
		return id;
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

	public String getPic_path() {
		return pic_path;
	}

	public String getOline() {
		return oline;
	}

	public String getTline() {
		return tline;
	}
}
