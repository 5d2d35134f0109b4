/*
 * Shows a short-duration toast with the given text in the given context.
 */
package com.example.xy.mrzx.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框
 */
public class ToastUtils {
    public static void show(Context mContext, String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
}
