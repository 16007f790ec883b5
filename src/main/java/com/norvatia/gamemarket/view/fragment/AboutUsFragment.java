/*
 * Shows the app name and the installed version name, joined by one space, in the shared
 * account-text layout.
 */
package com.norvatia.gamemarket.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.utils.AppVersionUtils;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        // The same layout as UserAgreementFragment; only the text put into it differs.
        return R.layout.fragment_accounts_text;
    }

    @Override
    public void bindDataToView(View view) {
        TextView text = (TextView) view.findViewById(R.id.tv_accounts_text);
        text.setText(getString(R.string.app_name) + " " + AppVersionUtils.getVersionName(getActivity()));
    }
}
