/*
 * With no accessors, only code in this package can read these fields.
 */
package com.pr.zpzk.modle;

/**
 * A price range, e.g. name "50-100", from "50", to "100"; to may be "max".
 */
public class PriceClass {
	String name;
	String from;
	String to;
}
