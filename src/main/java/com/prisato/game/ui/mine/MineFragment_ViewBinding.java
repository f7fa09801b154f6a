/*
 * Connects MineFragment's annotated fields and click handlers to views in the inflated layout. The
 * constructor looks up each id in the source view and assigns the typed view to the fragment
 * field. It then attaches a DebouncingOnClickListener that forwards clicks to the matching
 * handler. unbind reverses all of this, and calls must pair: one construction, then exactly one
 * unbind.
 */
package com.prisato.game.ui.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;
import com.prisato.game.view.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, which is how a second unbind call is
     * detected and rejected.
     */
    private MineFragment target;

    /**
     * Clickable views are kept here apart from the fragment fields, including tv_logout, which has
     * no field. This lets unbind clear their listeners after the fragment's fields are nulled.
     */
    private View ivHeadView;
    private View tvRechardView;
    private View rlDjsView;
    private View tvLogoutView;
    private View rlTaskCenterView;
    private View tvEditInfoView;
    private View llUserNameView;
    private View rlOrderCenterView;
    private View rlBzFkView;

    /**
     * Each lookup fails with the given description if its id is missing from the layout, so the
     * layout must contain every id listed here. The description strings name the field and method
     * only for that error message.
     */
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        target.tvDouZi = Utils.findRequiredViewAsType(source, R.id.tv_dou_zi, "field 'tvDouZi'", TextView.class);
        View view;
        // iv_head is both a field and a click target. It is looked up once, cast to
        // CircleImageView for the field, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'btPerson'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
        ivHeadView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btPerson();
            }
        });
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_rechard, "field 'tvRechard' and method 'btRecharge'");
        target.tvRechard = Utils.castView(view, R.id.tv_rechard, "field 'tvRechard'", TextView.class);
        tvRechardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btRecharge();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_djs, "field 'rlDjs' and method 'btDjs'");
        target.rlDjs = Utils.castView(view, R.id.rl_djs, "field 'rlDjs'", RelativeLayout.class);
        rlDjsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btDjs();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'btLogout'");
        tvLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btLogout();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_task_center, "method 'btTaskCenter'");
        rlTaskCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btTaskCenter();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit_info, "method 'btEditInfo'");
        tvEditInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btEditInfo();
            }
        });
        // ll_user_name has no field and shares btPerson with iv_head, so tapping either the name
        // row or the avatar opens the same page.
        view = Utils.findRequiredView(source, R.id.ll_user_name, "method 'btPerson'");
        llUserNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btPerson();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_order_center, "method 'btOrderCenter'");
        rlOrderCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btOrderCenter();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bz_fk, "method 'btFk'");
        rlBzFkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btFk();
            }
        });
    }

    /**
     * Throws if called a second time, because target is already null after the first call. Every
     * fragment field is nulled and every listener is removed, dropping the references between the
     * views and the fragment.
     */
    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDouZi = null;
        target.ivHead = null;
        target.tvUserId = null;
        target.tvUserName = null;
        target.tvRechard = null;
        target.rlDjs = null;

        ivHeadView.setOnClickListener(null);
        ivHeadView = null;
        tvRechardView.setOnClickListener(null);
        tvRechardView = null;
        rlDjsView.setOnClickListener(null);
        rlDjsView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;
        rlTaskCenterView.setOnClickListener(null);
        rlTaskCenterView = null;
        tvEditInfoView.setOnClickListener(null);
        tvEditInfoView = null;
        llUserNameView.setOnClickListener(null);
        llUserNameView = null;
        rlOrderCenterView.setOnClickListener(null);
        rlOrderCenterView = null;
        rlBzFkView.setOnClickListener(null);
        rlBzFkView = null;
    }
}
