/*
 * Binds RechargeActivity's six view fields by resource id from a root view and hooks the back and
 * pay views to btBack and btPay. Clicks go through DebouncingOnClickListener rather than plain
 * listeners. unbind reverses all of this; it may be called only once, since the target is nulled
 * on the first call.
 */
package com.prisato.game.ui.mine.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View view7f090182;

  private View view7f09035e;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // With no root given, views are looked up from the activity window's decor view, so this must
    // run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type; the quoted name only labels
    // that error.
    target.tvDouNum = Utils.findRequiredViewAsType(source, R.id.tv_douzi_num, "field 'tvDouNum'", TextView.class);
    target.rvMoneyList = Utils.findRequiredViewAsType(source, R.id.rv_money_list, "field 'rvMoneyList'", RecyclerView.class);
    target.edMoneyCustom = Utils.findRequiredViewAsType(source, R.id.ed_money_custom, "field 'edMoneyCustom'", TextView.class);
    target.tvRechardId = Utils.findRequiredViewAsType(source, R.id.tv_rechard_id, "field 'tvRechardId'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvMoneyBl = Utils.findRequiredViewAsType(source, R.id.tv_money_bl, "field 'tvMoneyBl'", TextView.class);
    view7f090182 = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
    view7f090182.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btBack();
      }
    });
    view7f09035e = Utils.findRequiredView(source, R.id.tv_go_pay, "method 'btPay'");
    view7f09035e.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btPay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind finds the target already null and throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDouNum = null;
    target.rvMoneyList = null;
    target.edMoneyCustom = null;
    target.tvRechardId = null;
    target.ivHead = null;
    target.tvMoneyBl = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the activity.
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
    view7f09035e.setOnClickListener(null);
    view7f09035e = null;
  }
}
