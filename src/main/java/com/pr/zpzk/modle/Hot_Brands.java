/*
 * Two lists of EasyBrandClass, res and ret, each null until filled.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class Hot_Brands {
	List<EasyBrandClass> res;
	List<EasyBrandClass> ret;

	public List<EasyBrandClass> getRes() {
		return res;
	}

	public List<EasyBrandClass> getRet() {
		return ret;
	}
}
