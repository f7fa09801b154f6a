/*
 * Binds OrderCenterActivity's list, refresh layout and empty view under a root view, and wires
 * iv_back to btBack through a debouncing listener. The one-argument constructor uses the window's
 * decor view as that root. unbind clears all of them and throws if it is called a second time.
 */
package com.prisato.game.ui.mine.ordercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class OrderCenterActivity_ViewBinding implements Unbinder {
  private OrderCenterActivity target;

  /**
   * The iv_back view is kept so unbind can remove its click listener.
   */
  private View view7f090182;

  public OrderCenterActivity_ViewBinding(OrderCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderCenterActivity_ViewBinding(final OrderCenterActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type, or binding fails.
    target.rvOrderList = Utils.findRequiredViewAsType(source, R.id.rv_order_list, "field 'rvOrderList'", RecyclerView.class);
    target.swFresh = Utils.findRequiredViewAsType(source, R.id.sw_fresh, "field 'swFresh'", SwipeRefreshLayout.class);
    target.llNoDataView = Utils.findRequiredViewAsType(source, R.id.ll_no_data_view, "field 'llNoDataView'", LinearLayout.class);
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
    OrderCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the bindings as cleared for any later unbind call.
    this.target = null;

    target.rvOrderList = null;
    target.swFresh = null;
    target.llNoDataView = null;

    // Removing the listener releases the anonymous listener's hold on the activity.
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
  }
}
