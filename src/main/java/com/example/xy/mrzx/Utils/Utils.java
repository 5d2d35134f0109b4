/*
 * Throttles clicks with one static timestamp shared by all callers.
 */
package com.example.xy.mrzx.Utils;

public class Utils {
    // 最后一次点击的时间
    private static long lastClickTime;

    // 是否双击事件
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // 双击的间隔时间
        long timeD = time - lastClickTime;
        // Rejected calls leave lastClickTime unchanged, so the window counts from the last
        // accepted click. For example, after an accepted click at 0 ms, calls at 1500 and 2500 ms
        // return true and false.
        if (timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
