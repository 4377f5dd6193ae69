/*
 * Holds a product name and its tag groups, which are read by position and counted; positions
 * outside 0..count-1 throw IndexOutOfBoundsException.
 */
package com.pr.zpzk.modle;

import java.util.ArrayList;
import java.util.List;

public class Product_all {
	public String name;
	List<sub_tag_groupClass> sub_tag_group = new ArrayList<sub_tag_groupClass>();

	public String getname() {
		return name;
	}

	public sub_tag_groupClass getsub_tag_groupClass(int loca) {
		return sub_tag_group.get(loca);
	}

	public int getsub_tag_groupClass_count() {
		return sub_tag_group.size();
	}
}
