package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's sign-in handler (no registry serves the SDK): a sign-in
 * never completes.
 */
public class UMSsoHandler {

	/**
	 * Ignores the sign-in result, unlike the SDK, which completes the sign-in from it.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
