/*
 * The group_value list stays null, not empty, when a group is unfilled; each item's fields are
 * read through SecTagItemClass getters.
 */
package com.pr.zpzk.modle;

import java.util.List;

/**
 * A second-level category group: its name and the sub-tags shown under it.
 */
public class SecTagClass {
	String group_name;
	List<SecTagItemClass> group_value;

	public String getGroup_name() {
		return group_name;
	}

	public List<SecTagItemClass> getGroup_value() {
		return group_value;
	}
}
