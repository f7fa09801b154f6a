/*
 * Stand-in for ShareSDK's log (android.util.Log, tag "ShareSDK"). b() and getInstance() are two names
 * of the one log; logError and logDebug are readable names of b(Throwable) and a(String, Object...).
 */
package cn.sharesdk.framework.utils;

import android.util.Log;

import java.util.Arrays;

public class SSDKLog {
    private static final String TAG = "ShareSDK";
    private static final SSDKLog INSTANCE = new SSDKLog();

    public static SSDKLog b() {
        return INSTANCE;
    }

    public static SSDKLog getInstance() {
        return b();
    }

    public void a(String msg, Object... args) {
        Log.d(TAG, args.length == 0 ? msg : msg + " " + Arrays.toString(args));
    }

    public void a(Throwable t) {
        Log.w(TAG, t);
    }

    public void a(Throwable t, String msg) {
        Log.w(TAG, msg, t);
    }

    public void b(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public void d(String msg) {
        Log.i(TAG, msg);
    }

    public void logError(Throwable t) {
        b(t);
    }

    public void logDebug(String msg, Object... args) {
        a(msg, args);
    }
}
