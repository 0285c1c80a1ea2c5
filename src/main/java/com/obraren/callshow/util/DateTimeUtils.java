/*
 * Converts between millisecond timestamps and text using the date patterns held in FormatTimeType,
 * and checks whether a timestamp falls on the current calendar day. Each call creates its own
 * SimpleDateFormat with the device's default locale and time zone, so no formatter is shared
 * between threads.
 */
package com.obraren.callshow.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Empty or null input yields the current time, while text that does not match yyyy-MM-dd
     * HH:mm:ss, read in the default time zone, yields 0.
     */
    public static long parseToMillis(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return now();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FormatTimeType.yyyyMMddHHmmss_en.getFormateString());
        try {
            Date date = simpleDateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The pattern check is case-sensitive, so month patterns such as MM-dd still scale: 3600 with
     * HHmm_en becomes 3600000 ms, while 90500 with mmss_en stays in milliseconds and prints 01:30.
     */
    public static String format(long time, FormatTimeType formatTimeType) {
        // timestamps with fewer than 13 digits are treated as seconds; minute/second patterns
        // format durations, which stay in milliseconds
        if (String.valueOf(time).length() < 13 && !formatTimeType.getFormateString().matches("[ms].*")) {
            time = time * 1000;
        }
        Date date = new Date(time);
        String formateString = formatTimeType.getFormateString();
        return new SimpleDateFormat(formateString).format(date);
    }

    /**
     * Zero or negative times count as not today; otherwise year, month and day of month are
     * compared in the default time zone, and unlike format the value is never scaled from seconds.
     */
    public static boolean isToday(long time) {
        if (time <= 0) {
            return false;
        }
        Calendar calendarUpdate = Calendar.getInstance();
        calendarUpdate.setTimeInMillis(time);
        long now = now();
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(now);
        return calendarUpdate.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)
                && calendarUpdate.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)
                && calendarUpdate.get(Calendar.DAY_OF_MONTH) == calendarNow.get(Calendar.DAY_OF_MONTH);
    }

    public enum FormatTimeType {
        yyyyMMddHHmm_zh("yyyy年MM月dd日 HH:mm"),
        yyyyMMddHHmmss_zh("yyyy年MM月dd日 HH:mm:ss"),
        yyyyMMdd_zh("yyyy年MM月dd日"),
        yyyyMM_zh("yyyy年MM月"),
        MMddHHmm_zh("MM月dd日 HH:mm"),
        MMdd_zh("MM月dd日"),
        HHmmss_zh("HH时mm分ss秒"),
        mmss_zh("mm分ss秒"),
        yyyyMMddHHmmss_en("yyyy-MM-dd HH:mm:ss"),
        yyyyMMddHHmmssNotLine_en("yyyyMMddHHmmss"),
        yyyyMMddHHmm_en("yyyy-MM-dd HH:mm"),
        yyyyMMdd_en("yyyy-MM-dd"),
        yyyyMMdd_dot("yyyy.MM.dd"),
        yyyyMMdd_diagonal("yyyy/MM/dd"),
        MMddHHmm_en("MM-dd HH:mm"),
        MMdd_en("MM-dd"),
        HHmmss_en("HH:mm:ss"),
        HHmm_en("HH:mm"),
        YY_MM("yy.MM"),
        mmss_en("mm:ss"),
        mmss_s_en("m:ss.S"),
        ss_S("ss.S"),
        s_S("s.S");

        /**
         * Pattern text handed to SimpleDateFormat; the enum constant's name is only a label for
         * it.
         */
        String formateString;

        FormatTimeType(String formate) {
            this.formateString = formate;
        }

        public String getFormateString() {
            return formateString;
        }
    }
}
