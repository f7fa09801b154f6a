/*
 * Connects TaskCenterActivity to its layout. The constructor looks up four required views by id,
 * casts them into the activity's fields, and attaches debounced click listeners to bt_share and
 * iv_back that call btShare and btBack. unbind reverses all of this and works only once per
 * binding.
 */
package com.prisato.game.ui.mine.taskmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class TaskCenterActivity_ViewBinding implements Unbinder {
  private TaskCenterActivity target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View btShareView;

  private View ivBackView;

  public TaskCenterActivity_ViewBinding(TaskCenterActivity target) {
    // With no explicit root, views are searched under the window's decor view, so the activity's
    // layout must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public TaskCenterActivity_ViewBinding(final TaskCenterActivity target, View source) {
    this.target = target;

    target.rvTaskList = Utils.findRequiredViewAsType(source, R.id.rv_task_list, "field 'rvTaskList'", RecyclerView.class);
    target.tvDouZi = Utils.findRequiredViewAsType(source, R.id.tv_dou_zi, "field 'tvDouZi'", TextView.class);
    target.llQrCode = Utils.findRequiredViewAsType(source, R.id.ll_qr_code, "field 'llQrCode'", LinearLayout.class);
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_share, "method 'btShare'");
    btShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btBack();
      }
    });
  }

  @Override
  public void unbind() {
    TaskCenterActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTaskList = null;
    target.tvDouZi = null;
    target.llQrCode = null;
    target.ivQr = null;

    btShareView.setOnClickListener(null);
    btShareView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
