/*
 * Stand-in for ShareSDK's obfuscated b, the web view client of a sign-in page: when the page goes
 * to the helper's redirect URI, the page closes and onComplete(url) reads the answer from that URL
 * and reports to the helper's AuthorizeListener.
 */
package cn.sharesdk.framework.authorize;

import android.webkit.WebView;

import cn.sharesdk.framework.g;

public abstract class b extends g {
    protected final WebAuthorizeActivity activity;
    protected final String redirectUri;
    protected final AuthorizeListener listener;

    public b(WebAuthorizeActivity activity) {
        this.activity = activity;
        redirectUri = activity.getHelper().getRedirectUri();
        listener = activity.getHelper().getAuthorizeListener();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (redirectUri != null && url.startsWith(redirectUri)) {
            view.stopLoading();
            activity.answered = true;
            activity.finish();
            onComplete(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /** Reads the sign-in answer from the redirect URL and tells listener. */
    protected abstract void onComplete(String url);
}
