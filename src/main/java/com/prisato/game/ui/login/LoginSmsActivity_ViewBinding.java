/*
 * Connects LoginSmsActivity's annotated fields and click handlers to views in its layout, and
 * undoes that in unbind. Each lookup is required, so a missing or wrongly typed view fails at
 * once, with the quoted field or method name in the error. Two views, tv_code_ms and tv_sms_over,
 * both route to btSmsOver, and iv_back routes to btFinish, each through a debouncing listener.
 */
package com.prisato.game.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;
import com.prisato.game.view.SplitEditText;

public class LoginSmsActivity_ViewBinding implements Unbinder {
  private LoginSmsActivity target;

  private View tvCodeMsView;

  private View tvSmsOverView;

  private View ivBackView;

  /**
   * Binds against the window's decor view, so the activity's content must already be set before
   * this runs.
   */
  public LoginSmsActivity_ViewBinding(LoginSmsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginSmsActivity_ViewBinding(final LoginSmsActivity target, View source) {
    this.target = target;

    View view;
    target.spSmsCode = Utils.findRequiredViewAsType(source, R.id.sp_sms_code, "field 'spSmsCode'", SplitEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code_ms, "field 'tvCodeMs' and method 'btSmsOver'");
    target.tvCodeMs = Utils.castView(view, R.id.tv_code_ms, "field 'tvCodeMs'", TextView.class);
    tvCodeMsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSmsOver();
      }
    });
    target.tvFuTitle = Utils.findRequiredViewAsType(source, R.id.tv_fu_title, "field 'tvFuTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sms_over, "field 'tvSmsOver' and method 'btSmsOver'");
    target.tvSmsOver = Utils.castView(view, R.id.tv_sms_over, "field 'tvSmsOver'", TextView.class);
    tvSmsOverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSmsOver();
      }
    });
    // The back view has no field on the activity; it is kept here only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'btFinish'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btFinish();
      }
    });
  }

  @Override
  public void unbind() {
    LoginSmsActivity target = this.target;
    // A second unbind is refused by throwing, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spSmsCode = null;
    target.tvCodeMs = null;
    target.tvFuTitle = null;
    target.tvSmsOver = null;

    tvCodeMsView.setOnClickListener(null);
    tvCodeMsView = null;
    tvSmsOverView.setOnClickListener(null);
    tvSmsOverView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
