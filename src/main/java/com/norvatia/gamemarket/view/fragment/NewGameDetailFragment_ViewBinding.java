/*
 * Connects a NewGameDetailFragment to the views of its inflated layout. The constructor looks up
 * each required view by resource id and stores it in the matching fragment field. It also wires
 * the three empty-state views to the fragment's click handlers. unbind reverses this by clearing
 * the fragment fields and detaching those listeners. The constructor must run first, and unbind
 * may run only once per binding; a second call throws IllegalStateException.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.CommonReadMoreView;
import com.norvatia.gamemarket.view.view.CustomLeftRightView;
import com.norvatia.gamemarket.view.view.CustomRecyclerView;

public class NewGameDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is what marks the binding as already released.
   */
  private NewGameDetailFragment target;

  /**
   * The three View fields hold the clickable empty views only so unbind can remove their
   * listeners, because the fragment's own fields are nulled before that happens.
   */
  private View commentEmptyView;

  private View similarEmptyView;

  private View mayLikeEmptyView;

  @UiThread
  public NewGameDetailFragment_ViewBinding(final NewGameDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with this id or the view is not of the given class;
    // the quoted string names the field in that error message.
    target.mBriefReadMoreView = Utils.findRequiredViewAsType(source, R.id.brief_read_more, "field 'mBriefReadMoreView'", CommonReadMoreView.class);
    target.mDetailReadMoreView = Utils.findRequiredViewAsType(source, R.id.detail_read_more, "field 'mDetailReadMoreView'", CommonReadMoreView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.tag_container_layout, "field 'mContainerLayout'", TagContainerLayout.class);
    target.mTvGameUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mTvGameUpdateContent'", CommonReadMoreView.class);
    target.mLlUpdate = Utils.findRequiredViewAsType(source, R.id.update_layout, "field 'mLlUpdate'", LinearLayout.class);
    target.mTvDownloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_num, "field 'mTvDownloadCount'", TextView.class);
    target.mTvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'mTvCurrentVersion'", TextView.class);
    target.mTvApkSize = Utils.findRequiredViewAsType(source, R.id.tv_apk_size, "field 'mTvApkSize'", TextView.class);
    target.mTvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'mTvUpdateDate'", TextView.class);
    target.mLlupdateDate = Utils.findRequiredViewAsType(source, R.id.ll_update_date, "field 'mLlupdateDate'", LinearLayout.class);
    target.mCommentLeftRightView = Utils.findRequiredViewAsType(source, R.id.comment_left_right_view, "field 'mCommentLeftRightView'", CustomLeftRightView.class);
    // A view that is both a field and a click target is found once as a plain View, then cast for
    // the field; the message names both uses so a missing view reports them together.
    View view = Utils.findRequiredView(source, R.id.game_comment_emptyView, "field 'mCommentEmptyView' and method 'onCommentClick'");
    target.mCommentEmptyView = Utils.castView(view, R.id.game_comment_emptyView, "field 'mCommentEmptyView'", CommonEmptyView.class);
    commentEmptyView = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind removes it; DebouncingOnClickListener ignores further clicks until it re-enables
    // itself after handling the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.game_comment_list, "field 'mCommentListView'", RecyclerView.class);
    target.mGameDescriptorImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_detail_game_descriptor_recycler_view, "field 'mGameDescriptorImageRecyclerView'", CustomRecyclerView.class);
    target.mGameSimilarRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_detail_similar_gamer_recycler_view, "field 'mGameSimilarRecyclerView'", CustomRecyclerView.class);
    target.mGameMayLikeRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_detail_may_like_game_recycler_view, "field 'mGameMayLikeRecyclerView'", CustomRecyclerView.class);
    target.mSimilarLeftRightView = Utils.findRequiredViewAsType(source, R.id.similar_left_right_view, "field 'mSimilarLeftRightView'", CustomLeftRightView.class);
    target.mMayLikeLeftRightView = Utils.findRequiredViewAsType(source, R.id.may_like_left_right_view, "field 'mMayLikeLeftRightView'", CustomLeftRightView.class);
    // The local view is reused for each click target; its previous value is already saved in
    // commentEmptyView.
    view = Utils.findRequiredView(source, R.id.game_similar_emptyView, "field 'mSimilarEmptyView' and method 'onSimilarClick'");
    target.mSimilarEmptyView = Utils.castView(view, R.id.game_similar_emptyView, "field 'mSimilarEmptyView'", CommonEmptyView.class);
    similarEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSimilarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.game_may_like_emptyView, "field 'mMayLikeEmptyView' and method 'onMayLikeClick'");
    target.mMayLikeEmptyView = Utils.castView(view, R.id.game_may_like_emptyView, "field 'mMayLikeEmptyView'", CommonEmptyView.class);
    mayLikeEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMayLikeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is nulled, so the fields below can still be cleared
    // through it.
    NewGameDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBriefReadMoreView = null;
    target.mDetailReadMoreView = null;
    target.mContainerLayout = null;
    target.mTvGameUpdateContent = null;
    target.mLlUpdate = null;
    target.mTvDownloadCount = null;
    target.mTvCurrentVersion = null;
    target.mTvApkSize = null;
    target.mTvUpdateDate = null;
    target.mLlupdateDate = null;
    target.mCommentLeftRightView = null;
    target.mCommentEmptyView = null;
    target.mCommentListView = null;
    target.mGameDescriptorImageRecyclerView = null;
    target.mGameSimilarRecyclerView = null;
    target.mGameMayLikeRecyclerView = null;
    target.mSimilarLeftRightView = null;
    target.mMayLikeLeftRightView = null;
    target.mSimilarEmptyView = null;
    target.mMayLikeEmptyView = null;

    // Listeners are removed through the private copies after the fragment fields are nulled;
    // skipping this would leave each view holding the fragment through the captured target.
    commentEmptyView.setOnClickListener(null);
    commentEmptyView = null;
    similarEmptyView.setOnClickListener(null);
    similarEmptyView = null;
    mayLikeEmptyView.setOnClickListener(null);
    mayLikeEmptyView = null;
  }
}
