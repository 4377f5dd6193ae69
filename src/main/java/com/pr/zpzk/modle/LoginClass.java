/*
 * Wraps one WebUserClass in web_User; null until filled.
 */
package com.pr.zpzk.modle;

public class LoginClass {
	WebUserClass web_User;

	public WebUserClass getWeb_User() {
		return web_User;
	}
}
