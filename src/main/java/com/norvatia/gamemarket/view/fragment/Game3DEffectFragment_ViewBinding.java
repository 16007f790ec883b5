/*
 * Binds the three views of the 3D-effect layout into a Game3DEffectFragment's fields with
 * ButterKnife, and unbind nulls them again. A missing or wrongly typed view makes the constructor
 * throw, and a second unbind throws IllegalStateException.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class Game3DEffectFragment_ViewBinding implements Unbinder {
  private Game3DEffectFragment target;

  @UiThread
  public Game3DEffectFragment_ViewBinding(Game3DEffectFragment target, View source) {
    this.target = target;

    target.mTv3DEffect = Utils.findRequiredViewAsType(source, R.id.tv_3d_effect, "field 'mTv3DEffect'", TextView.class);
    target.mImg3DEffect = Utils.findRequiredViewAsType(source, R.id.img_3d_effect, "field 'mImg3DEffect'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.game_3d_effect_tv, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled as the cleared marker.
    Game3DEffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv3DEffect = null;
    target.mImg3DEffect = null;
    target.mTvContent = null;
  }
}
