/*
 * Binds CategoryFragment's loading view, list and empty view to its fields by id, and makes taps
 * on the empty view call onEmptyViewClick through a debouncing listener. unbind clears those
 * fields and the listener, and throws if it is called a second time.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  /**
   * Kept only so that unbind can remove the empty view's click listener.
   */
  private View emptyView;

  @UiThread
  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.daren_display_loading_view, "field 'mLoadingView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView' and method 'onEmptyViewClick'");
    target.mEmptyView = Utils.castView(view, R.id.empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptyViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // The target is set to null on the first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mListView = null;
    target.mEmptyView = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
