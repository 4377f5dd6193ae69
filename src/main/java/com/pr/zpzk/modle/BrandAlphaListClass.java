/*
 * Wraps one list of BrandListClass groups; the list is null until filled, not empty.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class BrandAlphaListClass {
	List<BrandListClass> list;

	public List<BrandListClass> getList() {
		return list;
	}
}
