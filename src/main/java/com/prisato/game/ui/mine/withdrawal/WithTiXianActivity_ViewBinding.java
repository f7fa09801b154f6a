/*
 * Binds a WithTiXianActivity to its layout. The constructor looks up the balance label and the two
 * input fields and stores them in the activity's fields, then sets the back and submit views to
 * call btBack and btSubmit. unbind undoes all of this and may succeed only once for each binding
 * object.
 */
package com.prisato.game.ui.mine.withdrawal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class WithTiXianActivity_ViewBinding implements Unbinder {
    private WithTiXianActivity target;

    private View view2131296642;
    private View view2131296738;

    public WithTiXianActivity_ViewBinding(WithTiXianActivity target) {
        // With no source view given, lookups run against the window's decor view, so the
        // activity's content view must already be set when this is called.
        this(target, target.getWindow().getDecorView());
    }

    public WithTiXianActivity_ViewBinding(final WithTiXianActivity target, View source) {
        this.target = target;

        View view;
        target.tvDouZi = Utils.findRequiredViewAsType(source, R.id.tv_dou_zi, "field 'tvDouZi'", TextView.class);
        target.edBank = Utils.findRequiredViewAsType(source, R.id.ed_bank, "field 'edBank'", EditText.class);
        target.edDouZi = Utils.findRequiredViewAsType(source, R.id.ed_dou_zi, "field 'edDouZi'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
        view2131296642 = view;
        // DebouncingOnClickListener filters a click that follows another too closely, so a fast
        // double tap is not handled twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_submit, "method 'btSubmit'");
        view2131296738 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        WithTiXianActivity target = this.target;
        // target is set to null by the first unbind, so a second call throws here instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDouZi = null;
        target.edBank = null;
        target.edDouZi = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // anonymous listener classes.
        view2131296642.setOnClickListener(null);
        view2131296642 = null;
        view2131296738.setOnClickListener(null);
        view2131296738 = null;
    }
}
