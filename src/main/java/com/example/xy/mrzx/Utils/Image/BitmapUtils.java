/*
 * Image helpers: getPath turns a picked image's Uri into a readable file path, and two static
 * methods load or shrink bitmaps to bounded sizes. getPath tries a file Uri's own path first, then
 * the media store's DATA column, and last copies the Uri's content into the cache directory.
 */
package com.example.xy.mrzx.Utils.Image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.xy.mrzx.Tool.ImageView.ImageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
    private static final BitmapUtils instance = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return instance;
    }

    /**
     * 相册返回的 Uri → 文件路径; 查不到文件时把内容复制到缓存目录
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names its path, so no lookup is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The DATA path is used only if that file exists; otherwise, or when the query
                // throws a runtime exception, the content is copied instead.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), "pick" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // A null stream means the resolver could not open the Uri.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按屏幕宽度缩小读取 */
    public static Bitmap reSizeBitmap(Context context, File file) {
        // Half the screen width is used for both target sides; e.g. a 1080 px wide screen gives
        // 540 by 540.
        int side = context.getResources().getDisplayMetrics().widthPixels / 2;
        return ImageTools.convertToBitmap(file.getPath(), side, side);
    }

    /** 缩到最长边不超过 640 像素 */
    public static Bitmap LoadBigImg(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= 640) {
            return bitmap;
        }
        // Both sides scale by the same factor; e.g. 1280 x 960 gives scale 0.5 and 640 x 480.
        float scale = 640f / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
