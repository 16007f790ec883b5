/*
 * Wires FirstOpenSecondFragment to its inflated layout with ButterKnife: the constructor looks up
 * each required view by id, stores the typed ones into the fragment's fields, and installs
 * debouncing click listeners that forward to onMiddlePlayerClick or onGoClick. The clicked views
 * are kept in fields so unbind can detach their listeners and drop every reference, and unbind may
 * run only once per binding.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.ChangeTextSpaceView;

public class FirstOpenSecondFragment_ViewBinding implements Unbinder {
  private FirstOpenSecondFragment target;

  private View imgPlayerView;

  private View llPlayerView;

  private View llGoView;

  @UiThread
  public FirstOpenSecondFragment_ViewBinding(final FirstOpenSecondFragment target, View source) {
    this.target = target;

    View view;
    target.tvPlayer = Utils.findRequiredViewAsType(source, R.id.tv_player, "field 'tvPlayer'", ChangeTextSpaceView.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'tvGo'", ChangeTextSpaceView.class);
    // img_player is looked up once and serves both as the imgPlayer field and as a click target;
    // ll_player forwards to the same handler, so either area opens the 3D experience.
    view = Utils.findRequiredView(source, R.id.img_player, "field 'imgPlayer' and method 'onMiddlePlayerClick'");
    target.imgPlayer = Utils.castView(view, R.id.img_player, "field 'imgPlayer'", ImageView.class);
    imgPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMiddlePlayerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_player, "method 'onMiddlePlayerClick'");
    llPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMiddlePlayerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_go, "method 'onGoClick'");
    llGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstOpenSecondFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlayer = null;
    target.tvGo = null;
    target.imgPlayer = null;

    imgPlayerView.setOnClickListener(null);
    imgPlayerView = null;
    llPlayerView.setOnClickListener(null);
    llPlayerView = null;
    llGoView.setOnClickListener(null);
    llGoView = null;
  }
}
