/*
 * Looks up five views of MainActivity's layout and writes them into the activity's fields, then
 * nulls them again on unbind. The one-argument constructor searches the window's decor view, and
 * the two-argument one takes any root view that holds the ids. Construction must come after the
 * activity's content is in place, because each required lookup fails with an exception naming the
 * field when its id is missing.
 */
package com.norvatia.gamemarket.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.BottomButtonBar;
import com.norvatia.gamemarket.view.view.CustomSearchView;
import com.norvatia.gamemarket.view.view.KdxViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    activity.mSearchView = Utils.findRequiredViewAsType(source, R.id.main_activity_search_view, "field 'mSearchView'", CustomSearchView.class);
    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", KdxViewPager.class);
    activity.mBottomButton = Utils.findRequiredViewAsType(source, R.id.bottom_footer, "field 'mBottomButton'", BottomButtonBar.class);
    activity.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", LinearLayout.class);
    activity.mTopStateBarView = Utils.findRequiredViewAsType(source, R.id.ll_bar, "field 'mTopStateBarView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity reference is cleared before the fields, so a second unbind call finds null and
    // throws instead of clearing twice.
    MainActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mSearchView = null;
    target.mViewPager = null;
    target.mBottomButton = null;
    target.mDrawerLayout = null;
    target.mTopStateBarView = null;
  }
}
