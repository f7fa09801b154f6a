package com.prisato.game.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class InitViewClickListener implements View.OnClickListener {
    public final  ChatActivity activity;
    public final  ImageView view;
    public final  ImageView view1;
    public final  ImageView view2;
    public final  ImageView view3;
    public final  ImageView view4;
    public final  TextView view5;

    public InitViewClickListener(ChatActivity activity, ImageView view, ImageView view1, ImageView view2,  ImageView view3,  ImageView view4,  TextView view5) {
        this.activity = activity;
        this.view = view;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
    }

    @Override
    public final void onClick(View v) {
        activity._lambda$initView$13$ChatActivity(view,view1,view2,view3,view4,view5,v);
    }
}
