/*
 * Provides one shared helper that starts Huawei sign-in by showing HWOfficialAuth, but only on
 * devices that pass the Huawei check and whose brand is not honor. Every AuthorizeHelper interface
 * method returns null, so this helper offers none of the web or SSO authorization paths.
 */
package cn.sharesdk.hwaccount;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeHelper;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.SSOAuthorizeActivity;
import cn.sharesdk.framework.authorize.SSOListener;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.authorize.c;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.utils.DH;

/**
 * 功能：华为授权帮助类
 */
public class HuaweiAuthorizeHelper implements AuthorizeHelper {
    /**
     * 特别注意此处需要用volatile修饰
     */
    private static volatile HuaweiAuthorizeHelper instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads from each
     * creating an instance, and the volatile field keeps other threads from seeing a partly
     * constructed object.
     */
    public static HuaweiAuthorizeHelper getInstance() {
        if (instance == null) {
            synchronized (HuaweiAuthorizeHelper.class) {
                if (instance == null) {
                    instance = new HuaweiAuthorizeHelper();
                }
            }
        }
        return instance;
    }

    public void authorize(AuthorizeListener listener) {
        //华为的手机才能用华为的登录授权
        try {
            // The brand comparison ignores case, so "Honor" and "HONOR" are rejected too, and such
            // devices get an immediate onError instead of a page.
            if (HuaweiUtils.isHuaweiDevice() && !"honor".equalsIgnoreCase(DH.SyncMtd.getBrand())) {
                HWOfficialAuth auth = new HWOfficialAuth(listener);
                auth.show(MobSDK.getContext(), null);
                SSDKLog.b().a("HuaweiHelper authorize ");
            } else if (listener != null) {
                listener.onError(new Throwable("Please use huawei phone"));//非华为手机
            }
        } catch (Throwable t) {
            // Exceptions from the device check or from showing the page are forwarded to the
            // listener when one is set.
            if (listener != null) {
                listener.onError(t);
            }
            SSDKLog.b().a("HuaweiHelper authorize catch " + t);
        }
    }

    @Override
    public Platform getPlatform() {
        return null;
    }

    @Override
    public String getAuthorizeUrl() {
        return null;
    }

    @Override
    public String getRedirectUri() {
        return null;
    }

    @Override
    public AuthorizeListener getAuthorizeListener() {
        return null;
    }

    @Override
    public cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(WebAuthorizeActivity webAvt) {
        return null;
    }

    @Override
    public c getSSOProcessor(SSOAuthorizeActivity ssoAvt) {
        return null;
    }

    @Override
    public SSOListener getSSOListener() {
        return null;
    }
}
