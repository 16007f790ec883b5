/*
 * Butter Knife binding for InstalledGameFragment. The constructor assigns the list and the empty
 * view to the fragment and routes debounced clicks on the empty view to onEmptyClick. unbind
 * clears both fields and detaches that listener.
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

public class InstalledGameFragment_ViewBinding implements Unbinder {
    private InstalledGameFragment target;

    /**
     * Keeps the empty view so unbind can detach its click listener.
     */
    private View view2131231100;

    @UiThread
    public InstalledGameFragment_ViewBinding(final InstalledGameFragment target, View source) {
        this.target = target;

        View view;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.install_game_list, "field 'mListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.install_empty_view, "field 'mEmptyView' and method 'onEmptyClick'");
        target.mEmptyView = Utils.castView(view, R.id.install_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
        view2131231100 = view;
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
        InstalledGameFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEmptyView = null;

        view2131231100.setOnClickListener(null);
        view2131231100 = null;
    }
}
