/*
 * Holds two flags, a notice text and a url; unfilled flags read false and unfilled strings read
 * null.
 */
package com.pr.zpzk.modle;

public class BaseClass {
	boolean flag;
	boolean status;
	String notice;
	String url;

	public boolean getFlag() {
		return flag;
	}

	public boolean getStatus() {
		return status;
	}

	public String getNotice() {
		return notice;
	}

	public String getUrl() {
		return url;
	}
}
