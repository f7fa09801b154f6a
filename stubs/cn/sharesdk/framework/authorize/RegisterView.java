/*
 * Stand-in for ShareSDK's RegisterView, the layout of its web pages: a title bar (back button,
 * title) over a body holding a web view. a()/b()/c()/d() and the getters are two names of the same
 * parts.
 */
package cn.sharesdk.framework.authorize;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.TitleLayout;

public class RegisterView extends LinearLayout {
    private final TitleLayout titleLayout;
    private final RelativeLayout body;
    private final WebView webView;

    public RegisterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        titleLayout = new TitleLayout(context);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        body = new RelativeLayout(context);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        webView = new WebView(context);
        body.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The back button. */
    public View a() {
        return titleLayout.getBtnBack();
    }

    public WebView b() {
        return webView;
    }

    public TitleLayout c() {
        return titleLayout;
    }

    /** The body under the title bar. */
    public RelativeLayout d() {
        return body;
    }

    public View getBackView() {
        return a();
    }

    public WebView getWebView() {
        return b();
    }

    public TitleLayout getTitleLayout() {
        return c();
    }
}
