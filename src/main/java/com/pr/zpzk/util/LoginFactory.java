package com.pr.zpzk.util;

import com.pr.zpzk.CollectionsActivity;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.modle.FiltersClass;

import java.util.List;

/**
 * Shared static state with no initializer: lists and objects read null and isWifi reads false
 * until assigned.
 */
public class LoginFactory {
	public static boolean  isWifi;
	public static List<FiltersClass> mFilters;
	public static CollectionsActivity collectionsActivity;
	public static ActivityClass  activityClass;
}
