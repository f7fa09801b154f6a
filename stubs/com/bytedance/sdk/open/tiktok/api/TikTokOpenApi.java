/*
 * Stand-in for the TikTok OpenSDK's TikTokOpenApi. It plays the TikTok app's part: authorize mints
 * an auth code for the signed-in TikTok account and share hands the media to the installed TikTok
 * app; each answer is sent back by starting the host app's callback activity with the answer as
 * extras, which handleIntent turns back into a BaseResp. Without an installed TikTok app the answer
 * is a failure.
 */
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.bytedance.sdk.open.tiktok.share.ShareRequest;

import java.security.SecureRandom;
import java.util.ArrayList;

public class TikTokOpenApi {
    /** The host app's callback activity (the one this project has). */
    public static final String CALLBACK_ACTIVITY = "cn.sharesdk.tiktok.tiktokapi.TikTokHandlerActivity";
    private static final String[] APPS = {"com.ss.android.ugc.trill", "com.zhiliaoapp.musically"};
    /** The TikTok account signed in on this device. */
    private static final String ACCOUNT = Long.toHexString(new SecureRandom().nextLong());
    private final Activity activity;
    private final String clientKey;

    public TikTokOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean authorize(Authorization.Request req) {
        Authorization.Response resp = new Authorization.Response();
        resp.state = req.state;
        if (TextUtils.isEmpty(clientKey)) {
            fail(resp, "client key is not set");
        } else if (installedApp() == null) {
            fail(resp, "TikTok is not installed");
        } else {
            String scope = req.scope == null ? "" : req.scope;
            resp.authCode = ACCOUNT + "." + Long.toHexString(new SecureRandom().nextLong()) + "."
                    + Base64.encodeToString(scope.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return reply(resp);
    }

    public boolean share(ShareRequest req) {
        Share.Response resp = new Share.Response();
        String app = installedApp();
        if (app == null) {
            fail(resp, "TikTok is not installed");
        } else if (req.mediaPaths == null || req.mediaPaths.isEmpty()) {
            fail(resp, "no media to share");
        } else {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String p : req.mediaPaths) {
                uris.add(Uri.parse(p));
            }
            Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(app)
                    .setType(req.mediaType == ShareRequest.MediaType.VIDEO ? "video/*" : "image/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (req.hashtags != null) {
                send.putExtra(Intent.EXTRA_TEXT, "#" + TextUtils.join(" #", req.hashtags));
            }
            try {
                activity.startActivity(send);
            } catch (RuntimeException e) {
                fail(resp, String.valueOf(e));
            }
        }
        return reply(resp);
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle b = intent == null ? null : intent.getExtras();
        int type = b == null ? 0 : b.getInt(BaseResp.KEY_TYPE);
        BaseResp resp = type == 2 ? new Authorization.Response() : type == 4 ? new Share.Response() : null;
        if (resp == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.fromBundle(b);
        handler.onResp(resp);
        return true;
    }

    private static void fail(BaseResp resp, String msg) {
        resp.errorCode = -1;
        resp.errorMsg = msg;
    }

    private String installedApp() {
        for (String app : APPS) {
            try {
                activity.getPackageManager().getPackageInfo(app, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }

    private boolean reply(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        activity.startActivity(new Intent().setClassName(activity, CALLBACK_ACTIVITY).putExtras(b));
        return resp.errorCode == 0;
    }
}
