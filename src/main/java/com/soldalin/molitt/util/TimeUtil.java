/*
 * Formats timestamps given as strings or longs into dates using the device locale. Inputs may be
 * in seconds or milliseconds: any value below 10^10 is taken as seconds and scaled by 1000.
 * getMills parses and normalizes the value, and millis2String formats it with a SimpleDateFormat
 * created for each call.
 */
package com.soldalin.molitt.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String DEFAULT_PATTERN_YMDHM = "yyyy-MM-dd HH:mm";
    private static final String DEFAULT_PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DEFAULT_PATTERN_Y = "yyyy";
    private static final String DEFAULT_PATTERN_MD = "MM月dd";
    private static final String DEFAULT_PATTERN_M = "MM月";
    private static final String DEFAULT_ALBUM_YMD = "yyyy/MM/dd";
    private static final String SCORE_YM = "yyyy/MM";

    private static long getMills(String timeStr) {
        long milliseconds;
        if (TextUtils.isEmpty(timeStr)) {
            // An empty input means "now".
            milliseconds = System.currentTimeMillis();
        } else {
            try {
                milliseconds = Long.valueOf(timeStr);
                // 时间戳值单位只能接受毫秒，10位时间戳要扩展为毫秒
                if (milliseconds < 10000000000L) {
                    milliseconds *= 1000;
                }
            } catch (Exception e) {
                // Non-numeric text returns 0, which convertYMD treats as "unparseable".
                return 0;
            }
        }
        return milliseconds;
    }

    private static String millis2String(long millis, String pattern) {
        // 时间戳值单位只能接受毫秒，10位时间戳要扩展为毫秒
        if (millis < 10000000000L) {
            millis *= 1000;
        }
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            return mSimpleDateFormat.format(new Date(millis));
        } catch (Exception e) {
            // If formatting fails, the raw millisecond count is returned as text.
            return millis + "";
        }
    }

    public static String convertYMD(String timeStr) {
        long mills = getMills(timeStr);
        // Unparseable input is handed back unchanged instead of being formatted as the epoch.
        if (mills == 0) return timeStr;
        return millis2String(mills, DEFAULT_PATTERN_YMD);
    }

    public static String convertYMD(long mills){
        return millis2String(mills,DEFAULT_PATTERN_YMD);
    }
}
