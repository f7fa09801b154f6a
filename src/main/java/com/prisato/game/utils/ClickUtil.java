/*
 * Debounces clicks by comparing each call's time with the previous call's.
 */
package com.prisato.game.utils;

public class ClickUtil {

    private static long mLastClickTime;

    public synchronized static boolean isFastClick(long milliseconds){
        long currentTime = System.currentTimeMillis();
        // 点击事件是否过快,间隔时间
        boolean isFast;
        if ((currentTime - mLastClickTime) <= milliseconds) {
            isFast = true;
        } else {
            isFast = false;
        }
        // Updated on every call, so steady taps inside the window keep reporting fast.
        mLastClickTime = currentTime;
        return isFast;
    }


}
