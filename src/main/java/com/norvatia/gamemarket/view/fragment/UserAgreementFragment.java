/*
 * Puts the user agreement string resource into the shared account-text layout that AboutUsFragment
 * also uses; nothing else is bound.
 */
package com.norvatia.gamemarket.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;

/**
 * 用户协议, reached from the login and register pages.
 */
public class UserAgreementFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_accounts_text;
    }

    @Override
    public void bindDataToView(View view) {
        ((TextView) view.findViewById(R.id.tv_accounts_text)).setText(R.string.user_agreement_content);
    }
}
