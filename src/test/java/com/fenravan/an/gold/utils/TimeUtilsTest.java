/*
 * Checks TimeUtils' weekday name for a date, its empty answer for text that is not a date, and its
 * rendering of Unix seconds as local time to the minute.
 */
package com.fenravan.an.gold.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void weekdayOfADateAndEmptyForABadOne() {
        assertEquals("星期四", TimeUtils.getWeek("2026-01-01"));
        assertEquals("星期日", TimeUtils.getWeek("2026-01-04"));
        assertEquals("", TimeUtils.getWeek("--"));
    }

    @Test
    public void unixSecondsAsLocalMinutes() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Pinning the default zone fixes the expected text; the finally block restores it for
            // later tests in the same JVM.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("2026-01-01 13:00", TimeUtils.longToString(1767243600L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
