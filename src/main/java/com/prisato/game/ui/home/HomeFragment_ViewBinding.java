/*
 * Binds HomeFragment's views from an inflated layout and sends the clicks of six views to fragment
 * methods, then undoes all of it in unbind. The constructor fills the fragment's view fields and
 * keeps each clickable view in a private field. unbind may be called only once; it clears the
 * fragment's fields and detaches those click listeners.
 */
package com.prisato.game.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private HomeFragment target;

  /**
   * This field and the five below hold the clickable views only so that unbind can remove their
   * listeners.
   */
  private View view7f090348;

  private View view7f09019a;

  private View view7f0901d2;

  private View view7f090393;

  private View view7f090394;

  private View view7f0903a9;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing or the view has another
    // type. The layout must therefore contain every id bound here.
    target.rvGameGroupList = Utils.findRequiredViewAsType(source, R.id.rv_game_group_list, "field 'rvGameGroupList'", RecyclerView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.ivZk = Utils.findRequiredViewAsType(source, R.id.iv_zk, "field 'ivZk'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.swFresh = Utils.findRequiredViewAsType(source, R.id.sw_fresh, "field 'swFresh'", SwipeRefreshLayout.class);
    target.llLoadingView = Utils.findRequiredViewAsType(source, R.id.ll_loading_view, "field 'llLoadingView'", LinearLayout.class);
    target.ivLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingView'", ImageView.class);
    target.llNoDataView = Utils.findRequiredViewAsType(source, R.id.ll_no_data_view, "field 'llNoDataView'", LinearLayout.class);
    // A clickable view is fetched once, cast into its field and also kept in a private field, so
    // the listener and unbind work on the same instance.
    view = Utils.findRequiredView(source, R.id.tv_create_game, "field 'tvCreateGame' and method 'btCreateGame'");
    target.tvCreateGame = Utils.castView(view, R.id.tv_create_game, "field 'tvCreateGame'", TextView.class);
    view7f090348 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick calls into the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btCreateGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'btSearch'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view7f09019a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_game_view, "field 'llGameView' and method 'btChangeGame'");
    target.llGameView = Utils.castView(view, R.id.ll_game_view, "field 'llGameView'", LinearLayout.class);
    view7f0901d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btChangeGame();
      }
    });
    // Both select tabs call the same onclick and pass the clicked view, so the fragment tells them
    // apart by that view.
    view = Utils.findRequiredView(source, R.id.tv_select1, "field 'tvSelect1' and method 'onclick'");
    target.tvSelect1 = Utils.castView(view, R.id.tv_select1, "field 'tvSelect1'", TextView.class);
    view7f090393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select2, "field 'tvSelect2' and method 'onclick'");
    target.tvSelect2 = Utils.castView(view, R.id.tv_select2, "field 'tvSelect2'", TextView.class);
    view7f090394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_create_game, "field 'tvUserCreateGame' and method 'btUserCreateGame'");
    target.tvUserCreateGame = Utils.castView(view, R.id.tv_user_create_game, "field 'tvUserCreateGame'", TextView.class);
    view7f0903a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btUserCreateGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer refers to the fragment.
    this.target = null;

    // Nulling these fields drops the fragment's references to its views.
    target.rvGameGroupList = null;
    target.tvGameName = null;
    target.ivZk = null;
    target.rlTop = null;
    target.swFresh = null;
    target.llLoadingView = null;
    target.ivLoadingView = null;
    target.llNoDataView = null;
    target.tvCreateGame = null;
    target.ivSearch = null;
    target.llGameView = null;
    target.tvSelect1 = null;
    target.tvSelect2 = null;
    target.tvUserCreateGame = null;

    // Each listener refers to target, so without removing the listeners the views would keep the
    // fragment reachable.
    view7f090348.setOnClickListener(null);
    view7f090348 = null;
    view7f09019a.setOnClickListener(null);
    view7f09019a = null;
    view7f0901d2.setOnClickListener(null);
    view7f0901d2 = null;
    view7f090393.setOnClickListener(null);
    view7f090393 = null;
    view7f090394.setOnClickListener(null);
    view7f090394 = null;
    view7f0903a9.setOnClickListener(null);
    view7f0903a9 = null;
  }
}
