/*
 * Static helpers only; nothing here is instance state.
 */
package com.pr.zpzk.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image loading through Universal Image Loader, and a bitmap handed from one screen to the next.
 */
public class ImageHelper {
	/**
	 * Shared mutable static: the last writer wins, and the bitmap stays referenced until it is set
	 * back to null.
	 */
	public static Bitmap tempImage;

	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
