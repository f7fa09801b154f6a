/*
 * Turns an incoming deep link into a screen launch and reports whether it did.
 */
package com.prisato.game.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisato.game.ui.web.WebViewActivity;

/**
 * 快速跳转
 */
public class DeepPageType {
    public static final String DEEPLINK_PATH = "/android";
    public static final String DEEPLINK_SCHEME = "belargent";
    public static final String PAGE_WEB = "defencecigar";

    /**
     * @param context 上下文
     * @param data    data
     * @return true 已处理跳转, false 未处理跳转
     */
    public static boolean quickJump(Context context, Uri data) {
        if (context == null || data == null || !DEEPLINK_SCHEME.equals(data.getScheme()) || !DEEPLINK_PATH.equals(data.getPath())) {
            return false;
        }
        String host = data.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        try {
            // Only the PAGE_WEB host opens a page; any other host falls through to false, as does
            // an exception thrown while starting the activity.
            switch (host) {
                case PAGE_WEB:
                    // The link's url and title query parameters become the page's extras.
                    Intent intent = new Intent(context, WebViewActivity.class)
                            .putExtra("url", data.getQueryParameter("url")).putExtra("title", data.getQueryParameter("title"));
                    context.startActivity(intent);
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
