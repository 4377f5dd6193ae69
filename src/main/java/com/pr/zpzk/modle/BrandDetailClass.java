/*
 * Pairs one ActivityClass with its DanPinClass product list; either is null until filled.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class BrandDetailClass {
	ActivityClass activity;
	List<DanPinClass> product;

	public ActivityClass getActivity() {
		return activity;
	}

	public List<DanPinClass> getProduct() {
		return product;
	}
}
