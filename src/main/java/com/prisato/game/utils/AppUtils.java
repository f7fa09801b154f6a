package com.prisato.game.utils;

import android.content.Context;
import android.os.SystemClock;

import com.prisato.game.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /**
     * Last accepted call per interval, so taps (1500 ms) and toasts (1000 ms) throttle apart and
     * a toast right after a tap is still shown.
     */
    private static final Map<Long, Long> LAST_TIMES = new HashMap<>();
    /**
     * The application run the times belong to; a new run starts with none.
     */
    private static Context timesOwner;

    /**
     * True when the previous accepted call with the same interval was less than interval ms ago.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        if (timesOwner != MyApplication.mContext) {
            timesOwner = MyApplication.mContext;
            LAST_TIMES.clear();
        }
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_TIMES.get(interval);
        if (last != null && now - last < interval) {
            return true;
        }
        LAST_TIMES.put(interval, now);
        return false;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
