/* Stand-in for ShareSDK's obfuscated a: whether this is a Xiaomi device. */
package cn.sharesdk.framework.utils;

import android.os.Build;

public class a {
    public static boolean a() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BRAND)
                || "redmi".equalsIgnoreCase(Build.BRAND);
    }
}
