/*
 * Binds RecommendFragment's refresh layout, list and empty view from the inflated layout, and
 * sends clicks on the empty view to onEmptyViewClick through a debounced listener. unbind clears
 * the three fragment fields and removes that listener, and may run only once.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  private View emptyView;

  @UiThread
  public RecommendFragment_ViewBinding(final RecommendFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different class, naming
    // the field from the quoted string.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'mListView'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView' and method 'onEmptyViewClick'");
    target.mEmptyView = Utils.castView(view, R.id.empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    // Kept so unbind can remove the listener after the fragment's mEmptyView has been nulled.
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // A second unbind finds target null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mEmptyView = null;

    // The listener captures target, so removing it stops the empty view from keeping the fragment
    // reachable.
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
