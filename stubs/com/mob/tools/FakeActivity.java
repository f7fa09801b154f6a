/*
 * Stand-in for MobTools' FakeActivity: a page written as a plain object and shown inside the host
 * activity MobUIShell, which hands it its Activity and forwards the lifecycle, results and keys.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.mob.MobSDK;

import java.util.HashMap;

public class FakeActivity {
    private static final HashMap<String, FakeActivity> PAGES = new HashMap<String, FakeActivity>();
    private static int lastId;
    protected Activity activity;

    /** Starts a MobUIShell that shows this page; intent (may be null) gives the extras. */
    public void show(Context context, Intent intent) {
        String id;
        synchronized (PAGES) {
            id = String.valueOf(++lastId);
            PAGES.put(id, this);
        }
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(context, MobUIShell.class).putExtra(MobUIShell.EXTRA_PAGE, id);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    static FakeActivity page(String id, boolean remove) {
        synchronized (PAGES) {
            return remove ? PAGES.remove(id) : PAGES.get(id);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity != null ? activity : MobSDK.getContext();
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the page handled the key. */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /** True keeps the page open when finish() is called. */
    public boolean onFinish() {
        return false;
    }
}
