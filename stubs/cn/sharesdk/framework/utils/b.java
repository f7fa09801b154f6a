/*
 * Stand-in for ShareSDK's obfuscated b: the app-wide settings, the attributes of the root element
 * (DevInfor) of assets/ShareSDK.xml; e is the default OAuth redirect URL.
 */
package cn.sharesdk.framework.utils;

import cn.sharesdk.framework.ShareSDK;

public class b {
    public Settings a() {
        Settings settings = new Settings();
        settings.e = ShareSDK.getDevinfo("DevInfor", "RedirectUrl");
        return settings;
    }

    public static class Settings {
        public String e;
    }
}
