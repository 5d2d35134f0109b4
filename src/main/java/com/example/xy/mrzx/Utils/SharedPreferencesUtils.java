/*
 * Reads, writes and clears string values in the preferences file named "config". Each call reopens
 * that file through the given context and stores the handle in one shared static field. Writes and
 * clears use commit, so they finish synchronously before returning.
 */
package com.example.xy.mrzx.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    static SharedPreferences sharedPreferences;
    /**
     * 存储SharedPreferences
     *
     * @param mContext
     * @param key
     * @param data
     */
    public static void setSharedPreferences(Context mContext, String key, String data) {
        sharedPreferences = mContext.getSharedPreferences(
                "config", Context.MODE_APPEND);
        sharedPreferences.edit().putString(key, data).commit();
    }
    /**
     * 获取SharedPreferences
     *
     * @param mContext
     * @param key
     */
    public static String getSharedPreferences(Context mContext, String key) {
        sharedPreferences = mContext.getSharedPreferences(
                "config", Context.MODE_APPEND);
        // A missing key yields the empty string, not null.
        String value = sharedPreferences.getString(key, "");
        return value;
    }


    /**
     * 清除配置文件中所有内容
     *
     * @param context
     */
    public void clearSharedPreferencesData(Context context) {
        // Unlike the other two methods, this is an instance method, so callers need an object.
        sharedPreferences = context.getSharedPreferences("config",
                Context.MODE_APPEND);
        sharedPreferences.edit().clear().commit();
    }
}
