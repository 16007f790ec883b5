/*
 * Connects a GameCommentActivity's view fields to views in its layout, then releases them. The
 * constructor finds each view by id under a root view and casts it to the field's type. unbind
 * nulls those same fields and may run only once per binding.
 */
package com.norvatia.gamemarket.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.ClearEmojiEditText;
import com.norvatia.gamemarket.view.view.CommonTitleView;
import com.norvatia.gamemarket.view.view.CustomRatingBar;
import com.norvatia.gamemarket.view.view.KeyboardAwareLinearLayout;

public class GameCommentActivity_ViewBinding implements Unbinder {
  private GameCommentActivity target;

  @UiThread
  public GameCommentActivity_ViewBinding(GameCommentActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameCommentActivity_ViewBinding(GameCommentActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent under source, rather than leaving the field
    // null.
    target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.common_title_view, "field 'commonTitleView'", CommonTitleView.class);
    target.ratingBarComment = Utils.findRequiredViewAsType(source, R.id.rating_bar_comment, "field 'ratingBarComment'", CustomRatingBar.class);
    target.phoneModel = Utils.findRequiredViewAsType(source, R.id.phone_model, "field 'phoneModel'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", ClearEmojiEditText.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", KeyboardAwareLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCommentActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets any repeat call be detected by the check above.
    this.target = null;

    target.commonTitleView = null;
    target.ratingBarComment = null;
    target.phoneModel = null;
    target.tvContent = null;
    target.rootView = null;
  }
}
