/*
 * Named list of tag entries read by position through getgrk and counted by
 * getGroup_keyClass_count; positions outside 0..count-1 throw IndexOutOfBoundsException.
 */
package com.pr.zpzk.modle;

import java.util.ArrayList;
import java.util.List;

public class sub_tag_groupClass {
	public String group_name;
	public List<group_keyClass> group_key = new ArrayList<group_keyClass>();

	public String getGroup_name() {
		return group_name;
	}

	public group_keyClass getgrk(int loca) {
		return group_key.get(loca);
	}

	public int getGroup_keyClass_count() {
		return group_key.size();
	}
}
