/*
 * Binds NewGameCommentFragment's header, score view, comment list and empty view by id. Clicks on
 * the empty view go to onEmptyViewClick, which loads the next comment page, and unbind clears the
 * fields and the listener.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.GameCommentHeaderView;
import com.norvatia.gamemarket.view.view.GameCommentScore;

public class NewGameCommentFragment_ViewBinding implements Unbinder {
  private NewGameCommentFragment target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View emptyView;

  @UiThread
  public NewGameCommentFragment_ViewBinding(final NewGameCommentFragment target, View source) {
    this.target = target;

    View view;
    target.mCommentHeaderView = Utils.findRequiredViewAsType(source, R.id.comment_header_view, "field 'mCommentHeaderView'", GameCommentHeaderView.class);
    target.mCommentScore = Utils.findRequiredViewAsType(source, R.id.game_comment_score, "field 'mCommentScore'", GameCommentScore.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.game_comment_list, "field 'mListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.game_comment_emptyView, "field 'mCommentEmptyView' and method 'onEmptyViewClick'");
    target.mCommentEmptyView = Utils.castView(view, R.id.game_comment_emptyView, "field 'mCommentEmptyView'", CommonEmptyView.class);
    emptyView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks; because each call advances mPage, a
    // double tap would otherwise skip a page.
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
    NewGameCommentFragment target = this.target;
    // A second unbind fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentHeaderView = null;
    target.mCommentScore = null;
    target.mListView = null;
    target.mCommentEmptyView = null;

    // Clearing the listener stops the view from referencing the fragment after unbinding.
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
