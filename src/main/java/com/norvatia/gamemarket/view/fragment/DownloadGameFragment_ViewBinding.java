/*
 * Binds the list, card and empty view of DownloadGameFragment by id, each checked against the
 * field's type, so the fragment's handler can toggle the card and empty view. unbind nulls all
 * three fields and may run only once; a second call throws.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;

public class DownloadGameFragment_ViewBinding implements Unbinder {
  private DownloadGameFragment target;

  @UiThread
  public DownloadGameFragment_ViewBinding(DownloadGameFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an error naming the field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.download_game_list, "field 'mListView'", ListView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mCardView = null;
    target.mEmptyView = null;
  }
}
