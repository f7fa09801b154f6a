/*
 * Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthorize. startGetAccessToken plays the Xiaomi account
 * service's part: for the Xiaomi account of this device it mints a token
 * "xm.<account>.<nonce>.<sig>", where sig is the first 16 hex digits of
 * SHA-256("<appId>:xm.<account>.<nonce>"), and a mac key (first 16 hex digits of
 * SHA-256("mac:<token>")), so the sign-in service stand-in can check both. A missing activity, app id
 * or redirect URL is refused with XMAuthericationException; a request with no scope gets results that
 * carry only an error message.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class XiaomiOAuthorize {
    /** The Xiaomi account signed in on this device. */
    private static final String ACCOUNT = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
    private long appId;
    private String redirectUrl;
    private int[] scopes = {};

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scopes) {
        this.scopes = scopes == null ? new int[0] : scopes;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        if (activity == null || appId <= 0 || TextUtils.isEmpty(redirectUrl)) {
            return new XiaomiOAuthFuture<XiaomiOAuthResults>(null, new XMAuthericationException("invalid request: activity, app id or redirect url missing"));
        }
        if (scopes.length == 0) {
            return new XiaomiOAuthFuture<XiaomiOAuthResults>(new XiaomiOAuthResults("invalid_scope"), null);
        }
        StringBuilder scope = new StringBuilder();
        for (int s : scopes) {
            scope.append(scope.length() == 0 ? "" : " ").append(s);
        }
        String token = "xm." + ACCOUNT + "." + Long.toHexString(new SecureRandom().nextLong());
        token += "." + sign(appId + ":" + token);
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(new XiaomiOAuthResults(token, String.valueOf(30L * 24 * 3600),
                scope.toString(), "mac", sign("mac:" + token), "HmacSHA1"), null);
    }

    private static String sign(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
