/*
 * Wires MoreGameFragment to its layout. The constructor looks up each required view by id, stores
 * it in the fragment's fields and routes clicks on the empty view to onEmptyViewClick; unbind
 * undoes all of this.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.CustomGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MoreGameFragment_ViewBinding implements Unbinder {
  private MoreGameFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View emptyView;

  @UiThread
  public MoreGameFragment_ViewBinding(final MoreGameFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_similar_game_title, "field 'mTvType'", TextView.class);
    target.mRlGameType = Utils.findRequiredViewAsType(source, R.id.similar_game_top_layout, "field 'mRlGameType'", RelativeLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.similar_game_grid_view, "field 'mGridView'", CustomGridView.class);
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView' and method 'onEmptyViewClick'");
    target.mEmptyView = Utils.castView(view, R.id.empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    emptyView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one tap triggers one reload from
    // page 1.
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
    MoreGameFragment target = this.target;
    // unbind may run only once; target is cleared first, so a second call fails here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mTvType = null;
    target.mRlGameType = null;
    target.mGridView = null;
    target.mEmptyView = null;

    // Removing the listener stops the view from holding a reference to the fragment.
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
