/*
 * Compresses a picture for upload: ImageUtils.getSmallBitmap loads a reduced bitmap, and
 * ImageTools.savePhotoToSDCard writes it into the cache directory.
 */
package com.example.xy.mrzx.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.xy.mrzx.Tool.ImageView.ImageUtils;
import com.example.xy.mrzx.Tool.ImageView.ImageTools;

import java.io.File;

public class BitmapUtil {

    /**
     * 压缩 srcPath 的图片, 存到缓存目录; 返回新文件的路径, 失败时为 ""
     */
    public static String compactPic(Context context, String srcPath) {
        Bitmap bitmap = srcPath == null ? null : ImageUtils.getSmallBitmap(srcPath);
        if (bitmap == null) {
            return "";
        }
        // The millisecond timestamp gives each call its own file name, unless two calls fall in
        // the same millisecond.
        File out = new File(context.getCacheDir(), "compact" + System.currentTimeMillis() + ".jpg");
        return ImageTools.savePhotoToSDCard(bitmap, out.getPath()) ? out.getPath() : "";
    }
}
