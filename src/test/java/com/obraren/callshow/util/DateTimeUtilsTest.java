/*
 * Checks DateTimeUtils' formatting of timestamps and durations, its parsing and its same-day test,
 * using times built in the default zone.
 */
package com.obraren.callshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obraren.callshow.util.DateTimeUtils.FormatTimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    private static long millisOf(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear resets the milliseconds and all fields not set, so the result lands exactly on the
        // given second.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void shortTimestampsAreSeconds() {
        long millis = millisOf(2020, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals("2020-01-02 03:04:05", DateTimeUtils.format(millis, FormatTimeType.yyyyMMddHHmmss_en));
        // The same moment passed as seconds still formats as the same day, so format must treat
        // small values as seconds.
        assertEquals("2020年01月02日", DateTimeUtils.format(millis / 1000, FormatTimeType.yyyyMMdd_zh));
    }

    @Test
    public void minuteAndSecondPatternsFormatADurationInMillis() {
        // 65_000 ms is 1 minute 5 seconds, which gives 01:05.
        assertEquals("01:05", DateTimeUtils.format(65_000, FormatTimeType.mmss_en));
        assertEquals("02分03秒", DateTimeUtils.format(123_000, FormatTimeType.mmss_zh));
    }

    @Test
    public void parseReadsTheEnglishDateTime() {
        assertEquals(millisOf(2020, Calendar.JANUARY, 2, 3, 4, 5), DateTimeUtils.parseToMillis("2020-01-02 03:04:05"));
        // Text in any other layout gives 0 instead of an exception.
        assertEquals(0, DateTimeUtils.parseToMillis("02.01.2020"));
    }

    @Test
    public void todayIsTheSameCalendarDay() {
        assertTrue(DateTimeUtils.isToday(System.currentTimeMillis()));
        // Two days back is never the same calendar day, whatever the time of day.
        assertFalse(DateTimeUtils.isToday(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        assertFalse(DateTimeUtils.isToday(0));
    }
}
