/*
 * Writes upload images to external storage through ImageTools.savePhotoToSDCard; the fileName
 * argument becomes the base name, with .jpg added.
 */
package com.example.xy.mrzx.Utils.Image;

import android.graphics.Bitmap;
import android.os.Environment;

import com.example.xy.mrzx.Tool.ImageView.ImageTools;

public class FileUtils {

    /** 存为 /mrzx/ImageUpload/fileName.jpg, 返回路径, 失败时为 null */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/mrzx/ImageUpload/" + fileName + ".jpg";
        return ImageTools.savePhotoToSDCard(bitmap, path) ? path : null;
    }
}
