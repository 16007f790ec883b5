/*
 * Binds MyGameFragment's tab layout and view pager by id; unbind clears both fields.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.KdxViewPager;

public class MyGameFragment_ViewBinding implements Unbinder {
  private MyGameFragment target;

  @UiThread
  public MyGameFragment_ViewBinding(MyGameFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewPager, "field 'mViewPager'", KdxViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGameFragment target = this.target;
    // A second unbind fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
