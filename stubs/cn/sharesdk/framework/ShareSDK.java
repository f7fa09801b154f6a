/*
 * Stand-in for ShareSDK's entry class: the platform plug-ins by NAME (one instance each, given its
 * dev info from assets/ShareSDK.xml when first asked for), the activity sign-ins start from, and
 * the record of web API calls.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.hwaccount.HWAccount;
import cn.sharesdk.kuaishou.Kuaishou;
import cn.sharesdk.littleredbook.Littleredbook;
import cn.sharesdk.oasis.Oasis;
import cn.sharesdk.snapchat.Snapchat;
import cn.sharesdk.tiktok.Tiktok;
import cn.sharesdk.watermelonvideo.Watermelonvideo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Class<? extends Platform>> PLATFORMS = new HashMap<String, Class<? extends Platform>>();
    private static final HashMap<String, Platform> INSTANCES = new HashMap<String, Platform>();
    private static HashMap<String, HashMap<String, String>> devInfo;
    /** The application the platforms were made for. */
    private static Context context;
    private static WeakReference<Activity> authActivity;

    static {
        PLATFORMS.put(HWAccount.NAME, HWAccount.class);
        PLATFORMS.put(Kuaishou.NAME, Kuaishou.class);
        PLATFORMS.put(Littleredbook.NAME, Littleredbook.class);
        PLATFORMS.put(Oasis.NAME, Oasis.class);
        PLATFORMS.put(Snapchat.NAME, Snapchat.class);
        PLATFORMS.put(Tiktok.NAME, Tiktok.class);
        PLATFORMS.put(Watermelonvideo.NAME, Watermelonvideo.class);
        PLATFORMS.put(Wechat.NAME, Wechat.class);
        PLATFORMS.put(WechatMoments.NAME, WechatMoments.class);
    }

    /** The platform of this NAME (one per running application), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        if (context != MobSDK.getContext()) {
            context = MobSDK.getContext();
            INSTANCES.clear();
        }
        Platform platform = INSTANCES.get(name);
        Class<? extends Platform> cls = PLATFORMS.get(name);
        if (platform == null && cls != null) {
            try {
                platform = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            platform.init();
            INSTANCES.put(name, platform);
        }
        return platform;
    }

    /** The activity that platform sign-ins start from. */
    public static void setActivity(Activity activity) {
        authActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getAuthActivity() {
        return authActivity == null ? null : authActivity.get();
    }

    /** Records a call of a platform's web API; nothing is recorded before the user consents to the privacy policy. */
    public static void logApiEvent(String api, int platformId) {
        if (MobSDK.isPolicyGranted()) {
            SSDKLog.b().a("api " + api + " of platform " + platformId);
        }
    }

    /** The attribute key of the element named element in assets/ShareSDK.xml. */
    public static synchronized String getDevinfo(String element, String key) {
        if (devInfo == null) {
            devInfo = readDevInfo();
        }
        HashMap<String, String> info = devInfo.get(element);
        return info == null ? null : info.get(key);
    }

    private static HashMap<String, HashMap<String, String>> readDevInfo() {
        HashMap<String, HashMap<String, String>> all = new HashMap<String, HashMap<String, String>>();
        try {
            InputStream in = MobSDK.getContext().getAssets().open("ShareSDK.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                    if (ev == XmlPullParser.START_TAG) {
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        all.put(parser.getName(), attrs);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            SSDKLog.b().a(e, "cannot read assets/ShareSDK.xml");
        }
        return all;
    }
}
