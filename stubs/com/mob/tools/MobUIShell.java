/*
 * Stand-in for MobTools' host activity of FakeActivity pages: it looks up the page named in its
 * intent and forwards its lifecycle, activity results, keys and finish to it.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class MobUIShell extends Activity {
    static final String EXTRA_PAGE = "cn.sharesdk.page";
    private FakeActivity page = new FakeActivity();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FakeActivity shown = FakeActivity.page(getIntent().getStringExtra(EXTRA_PAGE), false);
        if (shown == null) {
            // the page is gone with an earlier process: nothing to show
            super.finish();
            return;
        }
        page = shown;
        page.setActivity(this);
        page.onCreate();
    }

    protected void onStart() {
        super.onStart();
        page.onStart();
    }

    protected void onRestart() {
        super.onRestart();
        page.onRestart();
    }

    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    protected void onPause() {
        page.onPause();
        super.onPause();
    }

    protected void onStop() {
        page.onStop();
        super.onStop();
    }

    protected void onDestroy() {
        page.onDestroy();
        if (isFinishing()) {
            FakeActivity.page(getIntent().getStringExtra(EXTRA_PAGE), true);
        }
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void finish() {
        if (!page.onFinish()) {
            super.finish();
        }
    }
}
