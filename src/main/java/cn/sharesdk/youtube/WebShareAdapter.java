package cn.sharesdk.youtube;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.TitleLayout;

/**
 * Lets an app adjust the YouTube web share page: WebShareActivity hands it the page's views and
 * forwards its lifecycle. An app names its subclass in the "YoutubeShareAdapter" meta-data of the
 * page's activity; this base class keeps the views and changes nothing.
 */
public class WebShareAdapter {
    protected Activity activity;
    protected RelativeLayout bodyView;
    protected WebView webView;
    protected TitleLayout titleView;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBodyView(RelativeLayout bodyView) {
        this.bodyView = bodyView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setTitleView(TitleLayout titleView) {
        this.titleView = titleView;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** True keeps the page open when it is asked to finish. */
    public boolean onFinish() {
        return false;
    }
}
