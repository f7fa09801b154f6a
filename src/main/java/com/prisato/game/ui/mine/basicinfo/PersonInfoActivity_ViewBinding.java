/*
 * Binds the person-info screen's view fields and two click handlers to views found under a root
 * view, and undoes that binding in unbind. The one-argument constructor passes the window's decor
 * view as that root. The two-argument constructor looks up twelve typed fields, then wires ll_back
 * to btBack and ll_copy_user to btCopy. unbind clears the fields and listeners and may run only
 * once.
 */
package com.prisato.game.ui.mine.basicinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind clears the same activity that was bound; null means the bindings were already
   * cleared.
   */
  private PersonInfoActivity target;

  /**
   * The ll_back view is held so unbind can remove the listener set on it.
   */
  private View view7f0901c9;

  /**
   * The ll_copy_user view is held for the same reason, to remove its listener on unbind.
   */
  private View view7f0901ce;

  /**
   * Lookups search the decor view, so the activity's content view must already be set when this
   * runs.
   */
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    // Each quoted string names the field or method, for use in the error if a required view cannot
    // be found or cast.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvJiShuTag = Utils.findRequiredViewAsType(source, R.id.tv_jisu_tag, "field 'tvJiShuTag'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.ivGameBg = Utils.findRequiredViewAsType(source, R.id.iv_game_bg, "field 'ivGameBg'", ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvGameDq = Utils.findRequiredViewAsType(source, R.id.tv_game_dq, "field 'tvGameDq'", TextView.class);
    target.tvJj = Utils.findRequiredViewAsType(source, R.id.tv_jj, "field 'tvJj'", TextView.class);
    target.llSexBg = Utils.findRequiredViewAsType(source, R.id.ll_sex_bg, "field 'llSexBg'", LinearLayout.class);
    target.tvPwTag = Utils.findRequiredViewAsType(source, R.id.tv_pw_tag, "field 'tvPwTag'", TextView.class);
    target.llMainGame = Utils.findRequiredViewAsType(source, R.id.ll_main_game, "field 'llMainGame'", LinearLayout.class);
    view7f0901c9 = Utils.findRequiredView(source, R.id.ll_back, "method 'btBack'");
    // Calls go through DebouncingOnClickListener rather than straight to btBack, so repeated taps
    // are filtered by the library.
    view7f0901c9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btBack();
      }
    });
    view7f0901ce = Utils.findRequiredView(source, R.id.ll_copy_user, "method 'btCopy'");
    view7f0901ce.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btCopy();
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    // Reading the field into a local and nulling it first makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvJiShuTag = null;
    target.tvUserId = null;
    target.ivGameBg = null;
    target.tvGameName = null;
    target.tvGameDq = null;
    target.tvJj = null;
    target.llSexBg = null;
    target.tvPwTag = null;
    target.llMainGame = null;

    // Removing the listeners drops the anonymous listeners that hold the activity before the views
    // are released.
    view7f0901c9.setOnClickListener(null);
    view7f0901c9 = null;
    view7f0901ce.setOnClickListener(null);
    view7f0901ce = null;
  }
}
