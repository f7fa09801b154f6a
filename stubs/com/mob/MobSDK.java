/*
 * Stand-in for MobSDK's entry class com.mob.MobSDK: the application context the ShareSDK framework
 * and its plug-ins use, and the user's privacy consent that the app reports.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile boolean policyGranted;

    /** The app reports whether the user accepted the privacy policy. */
    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }

    /** The running application; the app never calls an init, so it is taken from the process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
