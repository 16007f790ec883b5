/*
 * Butter Knife view binding for FirstOpenActivity. The constructor looks up the four annotated
 * views in the given root and assigns them to the activity's fields, and unbind clears them again.
 */
package com.norvatia.gamemarket.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.KdxViewPager;

public class FirstOpenActivity_ViewBinding implements Unbinder {
  private FirstOpenActivity target;

  @UiThread
  public FirstOpenActivity_ViewBinding(FirstOpenActivity target) {
    // With no root given, lookups run against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstOpenActivity_ViewBinding(FirstOpenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the stated class,
    // and the quoted field name appears in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", KdxViewPager.class);
    target.mDotLayout = Utils.findRequiredViewAsType(source, R.id.dot_layout, "field 'mDotLayout'", LinearLayout.class);
    target.mRlFirst = Utils.findRequiredViewAsType(source, R.id.rl_first, "field 'mRlFirst'", RelativeLayout.class);
    target.mRl3DFragment = Utils.findRequiredViewAsType(source, R.id.experience_3d_fragment_rl, "field 'mRl3DFragment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstOpenActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws because target was set to null
    // the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mDotLayout = null;
    target.mRlFirst = null;
    target.mRl3DFragment = null;
  }
}
