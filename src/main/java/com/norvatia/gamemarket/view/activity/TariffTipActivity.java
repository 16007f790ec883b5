/*
 * Launcher screen that decides where the app goes after the network-charge consent. initPresenter
 * sets up fonts and the social SDK. It then either calls onConfirm straight away, when the
 * "tariff_tips" preference reads true, or shows the consent dialog, whose buttons come back to
 * onConfirm or onCancel. onConfirm sends the guide request, picks the next activity from the
 * "gif_" preference and finishes this one. The AppAdsCallback methods here are empty, so this
 * activity does nothing with the answer.
 */
package com.norvatia.gamemarket.view.activity;

import android.content.Intent;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.callback.AppAdsCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GetAppAdsResponse;
import com.norvatia.gamemarket.presenter.history.StartPresenter;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.view.TariffTipsDialog;

/**
 * Start screen (launcher). Sets up the fonts and the social SDK, asks for the network-charge
 * consent unless "tariff_tips" is set, then asks the server for the guide (StartModel stores it for
 * the guide page of this or the next start) and opens the first-run intro ("gif_" not yet set) or
 * the guide page, which leads to MainActivity.
 */
public class TariffTipActivity extends BaseActivity implements TariffTipsDialog.TariffTipsListener, AppAdsCallback {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {
        FontUtils.setupFontRegularTypeface(this);
        FontUtils.setupFontMediumTypeface(this);
        FontUtils.setupFontTypeface(this);
        GameApplication.initSocialSdk();
        // When the flag is set, the user is not asked again and the flow continues as if they had
        // confirmed.
        if (PreferenceUtils.getBoolean2(this, "tariff_tips")) {
            onConfirm();
        } else {
            TariffTipsDialog dialog = new TariffTipsDialog(this);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public void onConfirm() {
        StartPresenter startPresenter = new StartPresenter();
        startPresenter.attach(this);
        // Nothing waits for this request; the next screen opens right away and this activity
        // finishes.
        startPresenter.gameGetAppAds(RequestLogic.getBaseRequest());
        // firstRun is true unless the "gif_" preference reads true.
        boolean firstRun = !PreferenceUtils.getBoolean2(this, "gif_");
        startActivity(new Intent(this, firstRun ? FirstOpenActivity.class : GuidePageActivity.class));
        // Finishing takes the start screen off the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    @Override
    public void onCancel() {
        // Declining the consent closes the start screen without opening any other screen.
        finish();
    }

    @Override
    public void onAppAdsFailed() {
    }

    @Override
    public void gameGetAppAds(GetAppAdsResponse response) {
    }

    @Override
    public void addOpenHis(CommonResponse response) {
    }
}
