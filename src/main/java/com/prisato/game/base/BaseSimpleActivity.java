package com.prisato.game.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;

/**
 * Activity base: the subclass sets its layout in setContentView(), the committed *_ViewBinding
 * is bound, then initData() runs. Views stay bound after onDestroy, because subclasses still
 * touch them after super.onDestroy().
 */
public abstract class BaseSimpleActivity extends AppCompatActivity {

    public Context mContext;
    private ImmersionBar mImmersionBar;

    protected abstract void setContentView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView();
        ButterKnife.bind(this);
        initData();
    }

    public ImmersionBar getmImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        return mImmersionBar;
    }

    /**
     * Focuses the view and opens the keyboard for it once the view is laid out.
     */
    public void showSoftInput(View view) {
        view.requestFocus();
        view.post(() -> ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    public void hideSoftInput(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
