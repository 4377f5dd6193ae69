/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.pr.zpzk.modle;

public class BrandPartDetailClass {
}
