/*
 * Binds SearchResultActivity's list, loading, loading-image and empty views from its layout and
 * sends back-button clicks to btBack. unbind clears the fields and the listener and may run only
 * once.
 */
package com.prisato.game.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  private View view7f090182;

  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    // Uses the decor view as the root, so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type, so a layout mismatch fails as soon as the screen is created.
    target.rvGameGroupList = Utils.findRequiredViewAsType(source, R.id.rv_game_group_list, "field 'rvGameGroupList'", RecyclerView.class);
    target.llLoadingView = Utils.findRequiredViewAsType(source, R.id.ll_loading_view, "field 'llLoadingView'", LinearLayout.class);
    target.ivLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingView'", ImageView.class);
    target.llNoDataView = Utils.findRequiredViewAsType(source, R.id.ll_no_data_view, "field 'llNoDataView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
    // Kept in a field so unbind can detach the listener.
    view7f090182 = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap calls btBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btBack();
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    // Throws on a second unbind, when target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGameGroupList = null;
    target.llLoadingView = null;
    target.ivLoadingView = null;
    target.llNoDataView = null;

    // Dropping the listener releases its reference to the activity.
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
  }
}
