/*
 * A named group whose value field holds its EasyBrandClass entries.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class BrandListClass {
	String name;
	List<EasyBrandClass> value;

	public String getName() {
		return name;
	}

	public List<EasyBrandClass> getValue() {
		return value;
	}
}
