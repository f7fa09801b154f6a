// Stand-in for EaseIMKit's EaseDateUtils: message time as text ("HH:mm" today, else with the date).
package com.hyphenate.easeui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EaseDateUtils {

    public static String getTimestampString(Context context, Date messageDate) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        boolean today = day.format(messageDate).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(messageDate);
    }
}
