/*
 * Carries a single sum as a string, null until filled.
 */
package com.pr.zpzk.modle;

public class CheckTotalClass {
	String sum;

	public String getSum() {
		return sum;
	}
}
