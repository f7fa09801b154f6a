/*
 * Stand-in for ShareSDK's web sign-in page: it loads the helper's authorize URL in a web view whose
 * client is the helper's; closing it before the redirect is a cancel.
 */
package cn.sharesdk.framework.authorize;

import android.view.View;
import android.webkit.WebView;

import com.mob.tools.FakeActivity;

public class WebAuthorizeActivity extends FakeActivity {
    private AuthorizeHelper helper;
    boolean answered;

    public void setAuthorizeHelper(AuthorizeHelper helper) {
        this.helper = helper;
    }

    public AuthorizeHelper getHelper() {
        return helper;
    }

    public void onCreate() {
        RegisterView page = new RegisterView(activity);
        page.a().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        WebView web = page.b();
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(helper.getAuthorizeWebviewClient(this));
        activity.setContentView(page);
        web.loadUrl(helper.getAuthorizeUrl());
    }

    public void onDestroy() {
        if (!answered && helper.getAuthorizeListener() != null) {
            helper.getAuthorizeListener().onCancel();
        }
    }
}
