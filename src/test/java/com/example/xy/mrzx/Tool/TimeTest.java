/*
 * Checks Time's conversions between yyyy-MM-dd dates and server seconds in a fixed zone, and its
 * rule that a picked date must be today or later. The default TimeZone is changed for one case, so
 * it is restored after each test.
 */
package com.example.xy.mrzx.Tool;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimeTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The default zone is JVM-wide, and leaving Shanghai set would shift date results in later
        // tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void dateAndServerSecondsConvertBothWays() {
        // Shanghai is UTC+8, so 2016-07-04 00:00 local time is 1467590400 − 28800 = 1467561600
        // seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals("1467561600", Time.getTime("2016-07-04"));
        assertEquals("2016-07-04", Time.getStrTime("1467561600"));
        assertEquals("2016-07-04", Time.getStrTime(Time.getTime("2016-07-04")));
        // 1467600000 is 38400 s (10:40) after that local midnight, so the Chinese-format date is
        // still the same day.
        assertEquals("2016年07月04日", Time.timesOne("1467600000"));
    }

    @Test
    public void pickedDateIsAcceptedFromTodayOn() {
        // One day in milliseconds is 86,400,000, used to build tomorrow and yesterday.
        long day = 24L * 3600 * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        Time time = new Time();
        // The first argument is the picked date and the second is today; equal dates are accepted.
        assertTrue(time.DateCompare(today, today));
        assertTrue(time.DateCompare(format.format(new Date(System.currentTimeMillis() + day)), today));
        assertFalse(time.DateCompare(format.format(new Date(System.currentTimeMillis() - day)), today));
    }
}
