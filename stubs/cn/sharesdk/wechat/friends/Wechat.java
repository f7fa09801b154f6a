/*
 * Stand-in for ShareSDK's WeChat (friends) platform: shares a web page, image or text to WeChat
 * through the WeChat OpenSDK (app id from the Wechat element of assets/ShareSDK.xml). Only sharing
 * is served; WeChat sign-in is done by the app itself.
 */
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    private String appId;

    public Wechat() {
        pkgName = "com.tencent.mm";
    }

    /** The WeChat scene shared to. */
    protected int scene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    protected void initDevInfo(String name) {
        appId = getDevinfo("AppId");
    }

    public String getName() {
        return NAME;
    }

    public int getVersion() {
        return 1;
    }

    protected int getPlatformId() {
        return 22;
    }

    public boolean hasShareCallback() {
        return false;
    }

    /**
     * Every action other than sharing, such as sign-in or fetching user info, ends in onCancel in
     * this stub, and doAuthorize below is empty. ShareSDK's Wechat platform instead signs in
     * through the WeChat app.
     */
    protected boolean checkAuthorize(int action, Object extra) {
        if (action == ACTION_SHARE) {
            return true;
        }
        if (listener != null) {
            listener.onCancel(this, action);
        }
        return false;
    }

    protected void doAuthorize(String[] permissions) {
    }

    /** A web page when a URL is set, else the image, else the text. */
    protected void doShare(ShareParams params) {
        IWXAPI api = WXAPIFactory.createWXAPI(MobSDK.getContext(), appId);
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new Throwable("WeChat is not installed"));
            }
            return;
        }
        String url = TextUtils.isEmpty(params.getUrl()) ? params.getTitleUrl() : params.getUrl();
        Bitmap image = params.getImageData();
        WXMediaMessage msg = new WXMediaMessage();
        if (!TextUtils.isEmpty(url)) {
            msg.mediaObject = new WXWebpageObject(url);
        } else if (image != null) {
            msg.mediaObject = new WXImageObject(image);
        } else {
            msg.mediaObject = new WXTextObject(params.getText());
        }
        msg.title = params.getTitle();
        msg.description = params.getText();
        if (image != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(image, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = getName() + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene();
        if (!api.sendReq(req)) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new Throwable("WeChat did not take the share"));
            }
        } else if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("ShareParams", params);
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    /**
     * This stub's body is empty, so no user info is fetched and no listener is told. ShareSDK's
     * Wechat platform fetches the WeChat user's profile here.
     */
    protected void userInfor(String account) {
    }
}
