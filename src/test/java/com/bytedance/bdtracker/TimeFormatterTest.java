/*
 * Checks three time formats: minutes and seconds with uncapped minutes, hours-minutes-seconds, and
 * call durations in milliseconds.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void minutesAndSecondsArePaddedAndMinutesNotCapped() {
        assertEquals("02:05", TimeFormatter.formatMinutesSeconds(125));
        assertEquals("100:00", TimeFormatter.formatMinutesSeconds(6000));
    }

    @Test
    public void hoursMinutesSecondsSplitTheSeconds() {
        assertEquals("01:02:05", TimeFormatter.formatHoursMinutesSeconds(3725));
        assertEquals("00:59:59", TimeFormatter.formatHoursMinutesSeconds(3599));
    }

    @Test
    public void aCallOfAnHourOrMoreShowsItsHours() {
        // 3,725,400 ms is 3,725.4 s, shown as 1 h 2 min 5 s with the fraction dropped. 3,599,999
        // ms is just under an hour, so it has no hour field.
        assertEquals("01:02:05", TimeFormatter.formatCallDuration(3_725_400));
        assertEquals("59:59", TimeFormatter.formatCallDuration(3_599_999));
    }
}
