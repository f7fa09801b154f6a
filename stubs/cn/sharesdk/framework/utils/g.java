/* Stand-in for ShareSDK's obfuscated g: another name of RouterHelper. */
package cn.sharesdk.framework.utils;

import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class g extends RouterHelper {
    public void a(String pkg, String activity) {
        setComponent(pkg, activity);
    }

    public void a(Platform.ShareParams params, Platform platform) throws Throwable {
        sendImage(params, platform);
    }

    public void a(Uri uri, Platform platform, PlatformActionListener listener) {
        sendVideoUri(uri, platform, listener);
    }

    public void a(String path, Platform platform, PlatformActionListener listener) {
        sendVideoPath(path, platform, listener);
    }
}
