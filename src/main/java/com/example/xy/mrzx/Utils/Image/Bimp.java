/*
 * Holds the images chosen so far in one static list that any code can read and change.
 */
package com.example.xy.mrzx.Utils.Image;

import com.example.xy.mrzx.Model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选的图片
 */
public class Bimp {
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
