/*
 * Handles a click on any of five rating stars for ChatActivity. The clicked star's place in the
 * row becomes the score, lights that many stars, is stored in the activity and decides the confirm
 * button's label.
 */
package com.prisato.game.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisato.game.R;

import java.util.Arrays;

public final class InitViewClickListener implements View.OnClickListener {
    public final  ChatActivity activity;
    public final  ImageView star1;
    public final  ImageView star2;
    public final  ImageView star3;
    public final  ImageView star4;
    public final  ImageView star5;
    public final  TextView tvConfirm;

    public InitViewClickListener(ChatActivity activity, ImageView star1, ImageView star2, ImageView star3,  ImageView star4,  ImageView star5,  TextView tvConfirm) {
        this.activity = activity;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.tvConfirm = tvConfirm;
    }

    @Override
    public final void onClick(View v) {
        // As ChatActivity's star lambdas: star n lights stars 1 to n, scores n and labels confirm.
        ImageView[] stars = {star1, star2, star3, star4, star5};
        // indexOf compares by equals, so v must be one of the five star views. Clicking star 4
        // gives index 3 and a score of 4, while any other view gives -1 and a score of 0, leaving
        // every star unlit.
        int score = Arrays.asList(stars).indexOf(v) + 1;
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < score ? R.drawable.icon_select_xx : R.drawable.icon_unselect_xx);
        }
        activity.score = score;
        // Scores 1 and 2 label the button "投诉" and scores 3 to 5 label it "完成". A score of 0 also
        // gets "投诉".
        tvConfirm.setText(score < 3 ? "投诉" : "完成");
    }
}
