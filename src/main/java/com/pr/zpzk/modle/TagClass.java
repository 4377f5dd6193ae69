/*
 * Read-only; whichever of url and redirect_uri a source leaves unfilled reads back as null.
 */
package com.pr.zpzk.modle;

/**
 * A tag that opens a product list: DetailClass tags carry url, FirstClass tags carry
 * redirect_uri.
 */
public class TagClass {
	String name;
	String url;
	String redirect_uri;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}
}
