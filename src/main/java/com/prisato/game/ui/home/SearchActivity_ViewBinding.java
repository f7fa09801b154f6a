/*
 * Connects SearchActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each view by id and assigns it to the activity. It also wires the search, back and
 * clear buttons to btSearch, btBack and btClear. unbind reverses all of this and may run only
 * once.
 */
package com.prisato.game.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisato.game.R;
import com.prisato.game.view.searchHistory.SearchHistoryFoldLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View view7f090392;

  private View view7f090182;

  private View view7f090342;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has another type, so a broken layout fails when the screen is created.
    target.searchFlowList = Utils.findRequiredViewAsType(source, R.id.flow_list, "field 'searchFlowList'", SearchHistoryFoldLayout.class);
    target.edSearchContent = Utils.findRequiredViewAsType(source, R.id.ed_search_content, "field 'edSearchContent'", EditText.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'btSearch'");
    // The clicked view is kept in a field so unbind can remove its listener later.
    view7f090392 = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, so a quick double tap runs btSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'btBack'");
    view7f090182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'btClear'");
    view7f090342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btClear();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchFlowList = null;
    target.edSearchContent = null;
    target.rlSearch = null;

    // Removing each listener releases the anonymous listener, which holds a reference to the
    // activity.
    view7f090392.setOnClickListener(null);
    view7f090392 = null;
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
    view7f090342.setOnClickListener(null);
    view7f090342 = null;
  }
}
