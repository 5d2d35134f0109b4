/*
 * Static helpers for reading a downscaled bitmap from a file path and writing a bitmap back to a
 * file. Reading decodes twice: first for bounds only, then with a power-of-two sample size.
 */
package com.example.xy.mrzx.Tool.ImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片读写
 */
public class ImageTools {

    /**
     * 按2的幂缩小读取, 长短边仍不小于 width、height 中的长短值; 不是图片时为 null
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // An unreadable file or a non-image leaves the bounds non-positive, so the method stops
        // here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // Double the sample while both sides would still reach the requested sizes. For example,
        // 4000x3000 against 800x480 stops at 4, giving 1000x750.
        while (longSide / (sample * 2) >= Math.max(width, height) && shortSide / (sample * 2) >= Math.min(width, height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            // Each call opens a new stream, because the bounds pass has already consumed the first
            // one.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 保存图片到 path (.png 存为 PNG, 其余为 JPEG), 需要时建目录; 成功时为 true
     */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The format follows the file extension; the quality value 90 affects only JPEG.
        boolean png = path.toLowerCase().endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
