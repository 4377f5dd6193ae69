/*
 * Read-only record of four strings; every getter returns null until its field is filled from
 * within the package.
 */
package com.pr.zpzk.modle;

/**
 * A recommended app: icon is an image url, url the download address.
 */
public class AppClass {
	String name;
	String icon;
	String description;
	String url;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
