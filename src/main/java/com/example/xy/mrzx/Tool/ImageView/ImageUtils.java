/*
 * Fixes the target size for ImageTools.convertToBitmap at 480 by 800.
 */
package com.example.xy.mrzx.Tool.ImageView;

import android.graphics.Bitmap;

public class ImageUtils {

    /** 缩小读取, 约 480×800 */
    public static Bitmap getSmallBitmap(String path) {
        return ImageTools.convertToBitmap(path, 480, 800);
    }
}
