/*
 * Stand-in for ShareSDK's web view client of its pages (obfuscated name g): http(s) links load in
 * the page; other schemes go to the app that handles them.
 */
package cn.sharesdk.framework;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.utils.SSDKLog;

public class g extends WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            SSDKLog.b().a(e);
        }
        return true;
    }
}
