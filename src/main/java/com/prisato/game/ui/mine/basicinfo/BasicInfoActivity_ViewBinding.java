/*
 * Connects BasicInfoActivity's annotated fields and click handlers to the views of its layout, and
 * undoes that in unbind. The constructor looks up each required view in the source tree and casts
 * it into the matching target field. For the five clickable views it also keeps a reference and
 * installs a DebouncingOnClickListener that calls the activity method. unbind clears the target
 * fields and removes those listeners, and it works once per binding.
 */
package com.prisato.game.ui.mine.basicinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class BasicInfoActivity_ViewBinding implements Unbinder {
    private BasicInfoActivity target;

    /**
     * These views are held only so unbind can detach their click listeners; the submit and back
     * views are referenced nowhere else.
     */
    private View view7f090182;
    private View view7f0903ae;
    private View view7f090371;
    private View view7f0901e2;
    private View view7f09018f;

    /**
     * Uses the window's decor view as the root, so the layout must already be set when this runs.
     */
    public BasicInfoActivity_ViewBinding(BasicInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BasicInfoActivity_ViewBinding(final BasicInfoActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view type fails the binding with the given description instead
        // of leaving the field null.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'btEditInfo'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        view7f09018f = view;
        // Each click runs through ButterKnife's debouncing listener before it reaches the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btEditInfo();
            }
        });
        target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_man, "field 'tvMan' and method 'btMan'");
        target.tvMan = Utils.castView(view, R.id.tv_man, "field 'tvMan'", TextView.class);
        view7f090371 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btMan();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_woman, "field 'tvWoman' and method 'btWoMan'");
        target.tvWoman = Utils.castView(view, R.id.tv_woman, "field 'tvWoman'", TextView.class);
        view7f0903ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btWoMan();
            }
        });
        target.edJj = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edJj'", EditText.class);
        target.tvGameType = Utils.findRequiredViewAsType(source, R.id.tv_game_type, "field 'tvGameType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_submit, "method 'btLlSubmit'");
        view7f0901e2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btLlSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
        view7f090182 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btBack();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is nulled before anything else, so a second unbind throws instead of touching
        // cleared fields.
        BasicInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.edName = null;
        target.tvMan = null;
        target.tvWoman = null;
        target.edJj = null;
        target.tvGameType = null;

        // Removing each listener drops the anonymous listener object that holds the activity.
        view7f09018f.setOnClickListener(null);
        view7f09018f = null;
        view7f090371.setOnClickListener(null);
        view7f090371 = null;
        view7f0903ae.setOnClickListener(null);
        view7f0903ae = null;
        view7f0901e2.setOnClickListener(null);
        view7f0901e2 = null;
        view7f090182.setOnClickListener(null);
        view7f090182 = null;
    }
}
