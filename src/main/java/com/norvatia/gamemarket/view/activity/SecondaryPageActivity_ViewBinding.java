/*
 * Binds SecondaryPageActivity's title view and drawer layout from a root view, which is the
 * window's decor view by default, and clears both on unbind. Each lookup is required, so a layout
 * without either id makes construction throw.
 */
package com.norvatia.gamemarket.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonTitleView;

public class SecondaryPageActivity_ViewBinding implements Unbinder {
  private SecondaryPageActivity activity;

  @UiThread
  public SecondaryPageActivity_ViewBinding(SecondaryPageActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SecondaryPageActivity_ViewBinding(SecondaryPageActivity activity, View source) {
    this.activity = activity;

    activity.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", CommonTitleView.class);
    activity.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.second_drawer_layout, "field 'mDrawerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the stored activity first makes a repeated unbind throw rather than clear the fields
    // again.
    SecondaryPageActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitleView = null;
    target.mDrawerLayout = null;
  }
}
