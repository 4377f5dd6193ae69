/*
 * Two strings, ptype and activity_id, read-only and null until filled.
 */
package com.pr.zpzk.modle;

/**
 * The extra of a push notification: which screen to open (ptype) and for which id.
 */
public class ReviceClass {
	String ptype;
	String activity_id;

	public String getPtype() {
		return ptype;
	}

	public String getActivity_id() {
		return activity_id;
	}
}
