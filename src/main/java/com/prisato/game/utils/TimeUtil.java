/*
 * Package-private formatting helpers for a timestamp in seconds and a duration in milliseconds.
 */
package com.prisato.game.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc   : 时间转换相关工具类
 */

public class TimeUtil {

    /**
     * 秒 毫秒转换参数
     * yyyy-MM-dd HH:mm:ss
     */
    static String formatTime(long ts, String format) {
        // A zero timestamp or missing pattern gives an empty string instead of the epoch date.
        if (ts == 0 || format == null || format.length() == 0) {
            return "";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = new Date(ts * 1000L); // ts单位为秒
        return sf.format(date);
    }

    /**
     * 时间参数转换成文字
     *
     * @param millis 毫秒
     */
    static String formatDuration(long millis) {
        // Each unit subtracts the larger units already counted, e.g. 90061000 ms gives 1 day, 25 −
        // 24 = 1 hour, 1501 − 1440 − 60 = 1 minute and 1 second, printed as 1天1小时1分1秒; zero units
        // are omitted and under one second yields an empty string.
        long day = millis / (24 * 60 * 60 * 1000);
        long hour = (millis / (60 * 60 * 1000) - day * 24);
        long min = ((millis / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (millis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        StringBuilder stringBuilder = new StringBuilder();
        if (day > 0) {
            stringBuilder.append(day);
            stringBuilder.append("天");
        }
        if (hour > 0) {
            stringBuilder.append(hour);
            stringBuilder.append("小时");
        }
        if (min > 0) {
            stringBuilder.append(min);
            stringBuilder.append("分");
        }
        if (s > 0) {
            stringBuilder.append(s);
            stringBuilder.append("秒");
        }
        return stringBuilder.toString();
    }
}
