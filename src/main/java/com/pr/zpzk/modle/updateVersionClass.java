/*
 * Mutable pair of boolean flags, both true until set otherwise, read and written through plain
 * getters and setters.
 */
package com.pr.zpzk.modle;

public class updateVersionClass {
	boolean flag = true;
	boolean is_compel = true;

	public void setFlag(boolean flag2) {
		flag = flag2;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setCompel(boolean is_compel2) {
		is_compel = is_compel2;
	}

	public boolean getCompel() {
		return is_compel;
	}

}
