/*
 * Butter Knife binding for HistoryGameFragment. The constructor looks up the refresh layout, the
 * list and the empty view in the inflated layout, assigns them to the fragment and routes clicks
 * on the empty view to onEmptyClick. unbind reverses all of this.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HistoryGameFragment_ViewBinding implements Unbinder {
    private HistoryGameFragment target;

    /**
     * Keeps the empty view so unbind can remove its click listener.
     */
    private View view2131231030;

    @UiThread
    public HistoryGameFragment_ViewBinding(final HistoryGameFragment target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.history_game_list, "field 'mListView'", ListView.class);
        // The empty view is both a bound field and a click target, so it is found once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.history_empty_view, "field 'mEmptyView' and method 'onEmptyClick'");
        target.mEmptyView = Utils.castView(view, R.id.history_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
        view2131231030 = view;
        // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so
        // rapid taps do not start several reloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmptyClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryGameFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;

        view2131231030.setOnClickListener(null);
        view2131231030 = null;
    }
}
