/*
 * Mutable pair of a local image path and its Bitmap. Both fields have setters and no constructor
 * fills them, so bitmap stays null until setBitmap is called.
 */
package com.example.xy.mrzx.Model;

import android.graphics.Bitmap;

/**
 * 待上传的图片: 本地路径和缩放后的位图, 只在本地使用
 */
public class ImageItem {
    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
