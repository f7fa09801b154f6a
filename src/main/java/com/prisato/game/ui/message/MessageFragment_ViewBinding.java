/*
 * Connects MessageFragment's rvListMessageView and llNoDataView to views in the given source,
 * failing at once if either is missing or of another type. unbind clears both fields and throws if
 * it has already run.
 */
package com.prisato.game.ui.message;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.rvListMessageView = Utils.findRequiredViewAsType(source, R.id.rv_message_list, "field 'rvListMessageView'", RecyclerView.class);
    target.llNoDataView = Utils.findRequiredViewAsType(source, R.id.ll_no_data_view, "field 'llNoDataView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListMessageView = null;
    target.llNoDataView = null;
  }
}
