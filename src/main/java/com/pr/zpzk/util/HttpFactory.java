/*
 * Creates one ZPZKHttpHelper on the first call and returns that same instance on every later call.
 */
package com.pr.zpzk.util;

public class HttpFactory {
	private static ZPZKHttpHelper mHttpHelper;

	public static ZPZKHttpHelper getInstance() {
		if (mHttpHelper == null)
			mHttpHelper = new ZPZKHttpHelper();
		return mHttpHelper;
	}

}
