package com.prisato.game.base;

import android.os.Bundle;

/**
 * Activity base with a presenter of type P, made from the class's type argument and attached
 * before initData(); a raw subclass has none. The presenter is detached on destroy.
 */
@SuppressWarnings("rawtypes")
public abstract class BasePresenterActivity<P extends RxBasePresenter> extends BaseSimpleActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = RxBasePresenter.create(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
