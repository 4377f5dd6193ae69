/*
 * Holds a count, an image url and a flag; num reads 0 and flag false when unfilled.
 */
package com.pr.zpzk.modle;

public class CheckFocusClass {
	int num;
	String img_url;
	boolean flag;

	public int getNum() {
		return num;
	}

	public String getImg_url() {
		return img_url;
	}

	public boolean isFlag() {
		return flag;
	}
}
