/*
 * Stand-in for ShareSDK's OnekeyShare: collects what to share and, on show, shares it straight to
 * the platform named by setPlatform through the framework; the outcome is shown as a toast.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** No platform here signs in through its client app, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageData(Bitmap image) {
        params.setImageData(image);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /**
     * This stub shares straight to the platform set by setPlatform. The library's OnekeyShare
     * shows its grid of platforms to choose from when none is set. Here a missing or unknown name
     * only gives a failure toast.
     */
    public void show(Context context) {
        final Context app = context.getApplicationContext();
        Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            toast(app, "ssdk_oks_share_failed", "unknown platform " + platform);
            return;
        }
        if (context instanceof Activity) {
            params.setActivity((Activity) context);
        }
        params.setShareType(params.getUrl() != null ? Platform.SHARE_WEBPAGE
                : params.getImageData() != null ? Platform.SHARE_IMAGE : Platform.SHARE_TEXT);
        target.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(app, "ssdk_oks_share_completed", null);
            }

            public void onError(Platform platform, int action, Throwable t) {
                toast(app, "ssdk_oks_share_failed", t.getMessage());
            }

            public void onCancel(Platform platform, int action) {
                toast(app, "ssdk_oks_share_canceled", null);
            }
        });
        target.share(params);
    }

    private static void toast(final Context context, final String name, final String detail) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String text = context.getString(ResHelper.getStringRes(context, name));
                Toast.makeText(context, detail == null ? text : text + ": " + detail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
