/*
 * BaseSimpleActivity.onCreate calls setContentView, and this class fills that step with its own
 * fixed sequence. initData still runs from the base class afterwards.
 */
package com.prisato.game.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity base that runs, in order: initIntent, the layout from getLayoutId, initView,
 * initListener, then initData.
 */
public abstract class BaseInitActivity extends BaseSimpleActivity {

    /**
     * This is the bundle onCreate received, kept so initView can get it during super.onCreate.
     */
    private Bundle savedState;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // It is stored before super.onCreate because super calls setContentView, and that reads
        // savedState.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        initIntent(getIntent());
        // The layout is set before initView so the views exist. ButterKnife binding runs only
        // after this method returns, so bound fields are still null in initView and initListener.
        setContentView(getLayoutId());
        initView(savedState);
        initListener();
    }

    protected void initIntent(Intent intent) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
