/*
 * Supplies a static page for the first-open flow by naming its layout resource; no data or
 * listeners are bound.
 */
package com.norvatia.gamemarket.view.fragment;

import android.view.View;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;

public class FirstOpenFirstFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_first_open_first;
    }

    @Override
    public void bindDataToView(View view) {

    }

}
