package com.prisato.game.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.prisato.game.ui.dialog.LoadingDialogManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base: holds the attached view, the running requests and one loading dialog.
 * detachView cancels every request still running, so no callback reaches a closed screen.
 */
public abstract class RxBasePresenter<V> {

    public V mView;
    protected CompositeSubscription mRxManage = new CompositeSubscription();
    private LoadingDialogManager loading;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mRxManage.clear();
        if (loading != null) {
            loading.dismiss();
        }
        mView = null;
    }

    /**
     * The dialog lives on the view's activity: the Activity itself, or a Fragment's host.
     */
    public LoadingDialogManager getLoading() {
        if (loading == null) {
            Context context = mView instanceof Fragment ? ((Fragment) mView).getActivity() : (Context) mView;
            loading = new LoadingDialogManager(context);
        }
        return loading;
    }

    /**
     * Builds the presenter named by the view class's type argument and attaches the view. A raw
     * subclass has no type argument and gets null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <P extends RxBasePresenter> P create(Object view) {
        Type type = view.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            P presenter = ((Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
            presenter.attachView(view);
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
