/*
 * Serializable read-only record of five strings; img_path and img_url are separate fields, and
 * each getter returns null until filled.
 */
package com.pr.zpzk.modle;

import java.io.Serializable;

public class CaptureProductClass implements Serializable {
	String name;
	String img_path;
	String content;
	String url;
	String img_url;

	public String getName() {
		return name;
	}

	public String getImg_path() {
		return img_path;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getImg_url() {
		return img_url;
	}
}
