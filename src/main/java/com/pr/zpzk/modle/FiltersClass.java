/*
 * An id and name pair, both strings, null until filled.
 */
package com.pr.zpzk.modle;

public class FiltersClass {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
