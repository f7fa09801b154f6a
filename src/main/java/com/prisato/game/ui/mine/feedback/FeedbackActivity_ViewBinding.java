/*
 * Binds FeedbackActivity's two input fields and length counter under a root view, and wires
 * ll_submit to btSubmit and iv_back to btBack. The one-argument constructor uses the window's
 * decor view as that root. unbind clears both the fields and the click listeners.
 */
package com.prisato.game.ui.mine.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The ll_submit view is kept so unbind can detach its listener.
   */
  private View view7f0901e2;

  /**
   * The iv_back view is kept for the same purpose.
   */
  private View view7f090182;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.tvBeginLength = Utils.findRequiredViewAsType(source, R.id.tv_begin_length, "field 'tvBeginLength'", TextView.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    view7f0901e2 = Utils.findRequiredView(source, R.id.ll_submit, "method 'btSubmit'");
    // Submitting goes through a debouncing listener, so rapid repeat taps are filtered before
    // btSubmit runs.
    view7f0901e2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSubmit();
      }
    });
    view7f090182 = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
    view7f090182.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btBack();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edContent = null;
    target.tvBeginLength = null;
    target.edPhone = null;

    // Listeners are cleared before the view references are dropped.
    view7f0901e2.setOnClickListener(null);
    view7f0901e2 = null;
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
  }
}
