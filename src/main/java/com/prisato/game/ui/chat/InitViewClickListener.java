package com.prisato.game.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisato.game.R;

import java.util.Arrays;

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
        // As ChatActivity's star lambdas: star n lights stars 1 to n, scores n and labels confirm.
        ImageView[] stars = {view, view1, view2, view3, view4};
        int score = Arrays.asList(stars).indexOf(v) + 1;
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < score ? R.drawable.icon_select_xx : R.drawable.icon_unselect_xx);
        }
        activity.score = score;
        view5.setText(score < 3 ? "投诉" : "完成");
    }
}
