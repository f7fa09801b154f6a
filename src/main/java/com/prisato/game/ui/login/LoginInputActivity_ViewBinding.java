/*
 * Connects LoginInputActivity's views to its fields and click handlers, and undoes that on unbind.
 * The constructor looks up each view under the given root and stores three of them in the
 * activity's fields. It attaches a debouncing click listener to five views, routing each to
 * btXieYi, btSmsCode or btFinish. It keeps each clicked view in a field so unbind can detach the
 * listeners. unbind clears the activity fields and the listeners, and it may run only once.
 */
package com.prisato.game.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class LoginInputActivity_ViewBinding implements Unbinder {
  private LoginInputActivity target;

  private View xieYiBoxView;
  private View xieYiTipView;
  private View smsCodeView;
  private View backView;
  private View xieYiLayoutView;

  public LoginInputActivity_ViewBinding(LoginInputActivity target) {
    // With no root given, the search runs under the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginInputActivity_ViewBinding(final LoginInputActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout; the quoted string only names
    // this binding in that error.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    // The box, the tip text and ll_xie_yi_view all call btXieYi, so tapping any of them toggles
    // the agreement.
    view = Utils.findRequiredView(source, R.id.iv_xie_yi_box, "field 'ivXieYiView' and method 'btXieYi'");
    target.ivXieYiView = Utils.castView(view, R.id.iv_xie_yi_box, "field 'ivXieYiView'", ImageView.class);
    xieYiBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btXieYi();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xieyi_tip, "field 'tvXieYiTip' and method 'btXieYi'");
    target.tvXieYiTip = Utils.castView(view, R.id.tv_xieyi_tip, "field 'tvXieYiTip'", TextView.class);
    xieYiTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btXieYi();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sms_code, "method 'btSmsCode'");
    smsCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'btFinish'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xie_yi_view, "method 'btXieYi'");
    xieYiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btXieYi();
      }
    });
  }

  @Override
  public void unbind() {
    LoginInputActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.ivXieYiView = null;
    target.tvXieYiTip = null;

    xieYiBoxView.setOnClickListener(null);
    xieYiBoxView = null;
    xieYiTipView.setOnClickListener(null);
    xieYiTipView = null;
    smsCodeView.setOnClickListener(null);
    smsCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    xieYiLayoutView.setOnClickListener(null);
    xieYiLayoutView = null;
  }
}
