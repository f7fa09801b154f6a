/*
 * Stand-in for the Kwai auth SDK's KwaiAuthAPI. It plays the Kuaishou app's part of a sign-in:
 * with the app installed, a "code" request is answered with an auth code minted for the Kuaishou
 * account signed in on this device; otherwise the listener hears onFailed.
 */
package com.kwai.auth;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;

import java.security.SecureRandom;

public class KwaiAuthAPI {
    public static final String APP = "com.smile.gifmaker";
    /** The Kuaishou account signed in on this device. */
    private static final String ACCOUNT = Long.toHexString(new SecureRandom().nextLong());
    private static KwaiAuthAPI instance;
    private static Application application;

    public static synchronized void init(Application app) {
        application = app;
    }

    public static synchronized KwaiAuthAPI getInstance() {
        if (instance == null) {
            instance = new KwaiAuthAPI();
        }
        return instance;
    }

    public static boolean isAppInstalled(PackageManager pm) {
        try {
            pm.getPackageInfo(APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void sendRequest(Activity activity, KwaiAuthRequest req, ILoginListener listener) {
        if (application == null || activity == null) {
            listener.onFailed("invalid_request", -1, "KwaiAuthAPI is not initialised or no activity");
        } else if (!isAppInstalled(activity.getPackageManager())) {
            listener.onFailed("not_installed", -1, "Kuaishou is not installed");
        } else if (!"code".equals(req.authMode)) {
            listener.onFailed("unsupported_auth_mode", -1, "auth mode " + req.authMode + " is not supported");
        } else {
            listener.onSuccess(new InternalResponse(ACCOUNT + "." + Long.toHexString(new SecureRandom().nextLong())));
        }
    }
}
