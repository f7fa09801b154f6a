/*
 * Shows a single web page: the launching intent supplies the url to load and the title for the
 * header, and the back icon closes the screen.
 */
package com.prisato.game.ui.web;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;

public class WebViewActivity extends BasePresenterActivity {
    WebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initData() {
        // The WebView is looked up by id here rather than bound, so it stays null until initData
        // runs.
        webView = findViewById(R.id.webview);
        tvTitle.setText(getIntent().getStringExtra("title"));
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
