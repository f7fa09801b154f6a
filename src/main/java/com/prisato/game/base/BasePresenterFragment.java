package com.prisato.game.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Fragment base: onCreateView inflates getContentViewId(), binds the committed *_ViewBinding,
 * then runs initAllMembersView and initData. The presenter comes from the class's type argument
 * (none for a raw subclass), is made in onCreate and detached in onDestroy.
 */
@SuppressWarnings("rawtypes")
public abstract class BasePresenterFragment<P extends RxBasePresenter> extends Fragment {

    public Context context;
    protected P mPresenter;

    public abstract int getContentViewId();

    protected abstract void initAllMembersView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = RxBasePresenter.create(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        ButterKnife.bind(this, view);
        initAllMembersView(savedInstanceState);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
