/*
 * Static helpers that convert between second-based timestamp strings and date text. Each call
 * builds a fresh SimpleDateFormat in the default time zone, so no formatter is shared between
 * calls.
 */
package com.example.xy.mrzx.Tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换; 服务器的时间戳单位为秒
 */
public class Time {

    private static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /** yyyy-MM-dd → 秒时间戳, 无法解析时为 null */
    public static String getTime(String date) {
        try {
            // Parsed milliseconds are divided by 1000 to give seconds; getStrTime reverses this by
            // multiplying back.
            return String.valueOf(day().parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 秒时间戳 → yyyy-MM-dd */
    public static String getStrTime(String seconds) {
        // Non-numeric input throws NumberFormatException rather than returning null.
        return day().format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /** 秒时间戳 → yyyy年MM月dd日 */
    public static String timesOne(String seconds) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /** 所选日期(yyyy-MM-dd)不早于 today 时为 true */
    public boolean DateCompare(String picked, String today) {
        try {
            // Equal dates count as not before, so picking today returns true.
            return !day().parse(picked).before(day().parse(today));
        } catch (ParseException e) {
            return false;
        }
    }
}
