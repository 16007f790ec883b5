/*
 * Connects CollectGameFragment to its layout: the constructor looks up the list, refresh layout
 * and empty view by id, casting each to the field's type, and routes clicks on the empty view to
 * onEmptyClick through a debouncing listener. unbind reverses this and may be called only once.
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

public class CollectGameFragment_ViewBinding implements Unbinder {
  private CollectGameFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view2131230886;

  @UiThread
  public CollectGameFragment_ViewBinding(final CollectGameFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.my_collect_game_refresh_view, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // The lookup fails with an error naming both the field and the method if the layout has no
    // view with this id.
    view = Utils.findRequiredView(source, R.id.collect_empty_view, "field 'mEmptyView' and method 'onEmptyClick'");
    target.mEmptyView = Utils.castView(view, R.id.collect_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    view2131230886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectGameFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;

    view2131230886.setOnClickListener(null);
    view2131230886 = null;
  }
}
