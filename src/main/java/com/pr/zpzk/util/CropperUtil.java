/*
 * Static slot that hands one Bitmap between callers; each set replaces the last one, and get
 * returns null before any set.
 */
package com.pr.zpzk.util;

import android.graphics.Bitmap;

public class CropperUtil {

    private static Bitmap croppedBitmap;

    /**
     * 获取用于传递的裁剪后图片
     */
    public static Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /**
     * 设置用于传递的裁剪后图片
     */
    public static void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
    }
}
