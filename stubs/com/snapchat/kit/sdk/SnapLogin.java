/*
 * Stand-in for Snap Login Kit's SnapLogin. A token grant plays the Snapchat app's part: with the app
 * installed it signs in the Snapchat account of this device (a token is kept in memory) and, posted
 * to the main looper, tells the LoginStateController listeners; without it they hear onLoginFailed.
 * fetchUserData answers the fields named in the query from the signed-in account; while shareMe is
 * false (the account keeps its data from the app) the answer's me is null.
 */
package com.snapchat.kit.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class SnapLogin {
    public static final String APP = "com.snapchat.android";
    /** The Snapchat account signed in on this device. */
    private static final String ACCOUNT = Long.toHexString(new SecureRandom().nextLong());
    private static volatile String token;
    public static volatile boolean shareMe = true;
    private static LoginStateController controller;

    public static boolean isUserLoggedIn(Context context) {
        return token != null;
    }

    public static AuthTokenManager getAuthTokenManager(Context context) {
        return new AuthTokenManager(context);
    }

    public static synchronized LoginStateController getLoginStateController(Context context) {
        if (controller == null) {
            controller = new LoginStateController();
        }
        return controller;
    }

    public static boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void fetchUserData(Context context, String query, Map<String, Object> variables, FetchUserDataCallback callback) {
        if (token == null) {
            callback.onFailure(false, 401);
            return;
        }
        String moji = UUID.nameUUIDFromBytes(("bitmoji" + ACCOUNT).getBytes()).toString();
        MeData.Bitmoji bitmoji = has(query, "bitmoji") ? new MeData.Bitmoji(has(query, "avatar") ? "snapchat://bitmoji/" + moji + "/avatar" : null,
                has(query, "id") ? moji : null, has(query, "packs") ? "[]" : null) : null;
        MeData me = new MeData(has(query, "displayName") ? "Snapchatter " + ACCOUNT.substring(0, 6) : null,
                has(query, "externalId") ? UUID.nameUUIDFromBytes((context.getPackageName() + ACCOUNT).getBytes()).toString() : null, bitmoji);
        callback.onSuccess(new UserDataResponse(new UserData(shareMe ? me : null)));
    }

    private static boolean has(String query, String field) {
        return query != null && Pattern.compile("\\b" + field + "\\b").matcher(query).find();
    }

    public static class AuthTokenManager {
        private final Context context;

        AuthTokenManager(Context context) {
            this.context = context;
        }

        public void startTokenGrant() {
            final LoginStateController lsc = getLoginStateController(context);
            final boolean ok = isAppInstalled(context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    lsc.notifyLoginStart();
                    if (ok) {
                        token = "snap." + ACCOUNT + "." + Long.toHexString(new SecureRandom().nextLong());
                    }
                    lsc.notifyLoginResult(ok);
                }
            });
        }
    }
}
