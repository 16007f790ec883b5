/*
 * Looks up every view the game detail screen needs under a root view, casts each to its expected
 * type and stores it in a field of the activity. It also gives four clickable views a click
 * listener that forwards to the activity's onDownloadBtnClick. The constructor does all of this in
 * one pass. unbind reverses it: it nulls the activity's fields, removes the listeners and drops
 * the view references kept here. Each must run once, in that order, because a second unbind finds
 * no stored activity and throws.
 */
package com.norvatia.gamemarket.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonTitleView;
import com.norvatia.gamemarket.view.view.CustomGameDetailLoading;
import com.norvatia.gamemarket.view.view.CustomScrollView;
import com.norvatia.gamemarket.view.view.CustomTagImageView;
import com.norvatia.gamemarket.view.view.CustomViewPager;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.norvatia.gamemarket.view.view.GameVideoPlayer;

public class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; it is set to null by unbind, and a repeated unbind is detected
   * that way.
   */
  private GameDetailActivity boundActivity;

  /**
   * Views that get a click listener are kept in these four fields only so unbind can remove their
   * listeners.
   */
  private View downloadButton2View;

  private View downloadButtonView;

  private View collectIconView;

  private View commentButtonView;

  @UiThread
  public GameDetailActivity_ViewBinding(GameDetailActivity activity) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // activity's whole view hierarchy.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GameDetailActivity_ViewBinding(final GameDetailActivity activity, View source) {
    this.boundActivity = activity;

    // Scratch slot reused for each clickable view; its value is copied into a dedicated field
    // before it is overwritten.
    View view;
    // Each lookup finds the id under source and casts it to the given class; the quoted text only
    // names the target in the error raised when the view is missing or has another type.
    activity.mllLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mllLoading'", CustomGameDetailLoading.class);
    activity.mScrollView = Utils.findRequiredViewAsType(source, R.id.game_scrollview, "field 'mScrollView'", CustomScrollView.class);
    activity.mNoImageView = Utils.findRequiredView(source, R.id.view_no_image_or_video_top, "field 'mNoImageView'");
    activity.mCustomTagImageView = Utils.findRequiredViewAsType(source, R.id.recommend_image, "field 'mCustomTagImageView'", CustomTagImageView.class);
    activity.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", GameVideoPlayer.class);
    activity.mTabLayout = Utils.findRequiredViewAsType(source, R.id.game_tab_layout, "field 'mTabLayout'", TabLayout.class);
    activity.mTabLayout2 = Utils.findRequiredViewAsType(source, R.id.game_tab_layout2, "field 'mTabLayout2'", TabLayout.class);
    activity.mTopTabRl = Utils.findRequiredViewAsType(source, R.id.game_tab_rl, "field 'mTopTabRl'", RelativeLayout.class);
    // For clickable views the lookup and the cast are separate steps, so the raw View can be kept
    // for unbind and the typed view stored on the activity.
    view = Utils.findRequiredView(source, R.id.btn_game_base_message_download2, "field 'mDownloadProgressButton2' and method 'onDownloadBtnClick'");
    activity.mDownloadProgressButton2 = Utils.castView(view, R.id.btn_game_base_message_download2, "field 'mDownloadProgressButton2'", DownloadProgressButton.class);
    downloadButton2View = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onDownloadBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onDownloadBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_base_message_download, "field 'mDownloadProgressButton' and method 'onDownloadBtnClick'");
    activity.mDownloadProgressButton = Utils.castView(view, R.id.btn_game_base_message_download, "field 'mDownloadProgressButton'", DownloadProgressButton.class);
    downloadButtonView = view;
    // Both download buttons share one handler, which receives the clicked View and must tell the
    // two buttons apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onDownloadBtnClick(v);
      }
    });
    activity.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", ImageView.class);
    activity.mGameTitle = Utils.findRequiredViewAsType(source, R.id.game_title, "field 'mGameTitle'", TextView.class);
    activity.mGameScore = Utils.findRequiredViewAsType(source, R.id.game_score, "field 'mGameScore'", TextView.class);
    activity.mGameDownloadNum = Utils.findRequiredViewAsType(source, R.id.game_download_num, "field 'mGameDownloadNum'", TextView.class);
    // The collect icon is also routed to onDownloadBtnClick, so that method has to branch on the
    // view it is given.
    view = Utils.findRequiredView(source, R.id.game_collect_icon, "field 'mGameCollect' and method 'onDownloadBtnClick'");
    activity.mGameCollect = Utils.castView(view, R.id.game_collect_icon, "field 'mGameCollect'", ImageView.class);
    collectIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onDownloadBtnClick(v);
      }
    });
    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.game_viewPager, "field 'mViewPager'", CustomViewPager.class);
    activity.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    activity.mTitle = Utils.findRequiredViewAsType(source, R.id.game_detail_title, "field 'mTitle'", CommonTitleView.class);
    activity.mMainLayout = Utils.findRequiredViewAsType(source, R.id.game_detail_main, "field 'mMainLayout'", LinearLayout.class);
    activity.mBtnComment = Utils.findRequiredViewAsType(source, R.id.fl_comment, "field 'mBtnComment'", FrameLayout.class);
    activity.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // btn_comment is bound only for its click and gets no activity field, unlike fl_comment, which
    // is stored above as mBtnComment.
    view = Utils.findRequiredView(source, R.id.btn_comment, "method 'onDownloadBtnClick'");
    commentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onDownloadBtnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailActivity activity = this.boundActivity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity is cleared before anything else, so any later call to unbind fails at the null
    // check above.
    this.boundActivity = null;

    // After this point the activity's view fields are null, and any activity code that still uses
    // them will throw NullPointerException.
    activity.mllLoading = null;
    activity.mScrollView = null;
    activity.mNoImageView = null;
    activity.mCustomTagImageView = null;
    activity.videoPlayer = null;
    activity.mTabLayout = null;
    activity.mTabLayout2 = null;
    activity.mTopTabRl = null;
    activity.mDownloadProgressButton2 = null;
    activity.mDownloadProgressButton = null;
    activity.mGameIcon = null;
    activity.mGameTitle = null;
    activity.mGameScore = null;
    activity.mGameDownloadNum = null;
    activity.mGameCollect = null;
    activity.mViewPager = null;
    activity.mLlTitle = null;
    activity.mTitle = null;
    activity.mMainLayout = null;
    activity.mBtnComment = null;
    activity.mRefreshLayout = null;

    // Each listener is an anonymous class that holds the activity, so it is removed to keep the
    // view from keeping the activity reachable.
    downloadButton2View.setOnClickListener(null);
    downloadButton2View = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    collectIconView.setOnClickListener(null);
    collectIconView = null;
    commentButtonView.setOnClickListener(null);
    commentButtonView = null;
  }
}
