/*
 * Groups four lists, brands, hot_brands, tags and activities, with a time string; each list is
 * null when unfilled.
 */
package com.pr.zpzk.modle;

import java.util.List;

public class FirstClass {
	List<BrandClass> brands;
	List<BrandClass> hot_brands;
	String time;
	List<TagClass> tags;
	List<ActivityClass> activities;

	public List<BrandClass> getBrands() {
		return brands;
	}

	public List<BrandClass> getHot_brands() {
		return hot_brands;
	}

	public String getTime() {
		return time;
	}

	public List<TagClass> getTags() {
		return tags;
	}

	public List<ActivityClass> getActivities() {
		return activities;
	}
}
