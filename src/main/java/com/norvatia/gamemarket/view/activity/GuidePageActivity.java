/*
 * Shows a full-screen guide page on first launch and moves on to MainActivity when the guide view
 * reports that it has been dismissed. initPresenter finds the GuidePageView, registers this
 * activity as its listener and shows the first cached GuideImage. If the cache is null or empty, a
 * default-constructed GuideImage is shown instead. Showing an image also stores "first_open" as
 * true. The back key is swallowed, so onDismiss is the only way off this screen.
 */
package com.norvatia.gamemarket.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.model.entity.GuideImage;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.view.GuidePageView;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements GuidePageView.GuidePageListener {

    private static final String LOG_TAG = "GuidePageActivity";
    private GuidePageView guidePageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window calls come before super.onCreate because window features must be requested
        // before any content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
    }

    private void showGuideImage(GuideImage guideImage) {
        guidePageView.displayImages(guideImage);
        PreferenceUtils.putBoolean(GuidePageActivity.this, "first_open", true);
    }

    @Override
    public void onDismiss() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called right after startActivity and finish so the fade animations apply to this switch
        // of screens.
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
    }

    @Override
    public void onLoadDataFailure(Throwable t) {

    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameApplication.instance.disableStereoGrating();
        guidePageView = null;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onNetworkConnected() {

    }

    public void onNetworkDisconnected() {

    }

    private void loadGuideImages() {
        List<GuideImage> imageUris = GuideImage.loadCache();
        if (imageUris == null || imageUris.size() == 0) {
            imageUris = new ArrayList<>();
            imageUris.add(new GuideImage());
        }
        // Only the first image is used, even when the cache holds several.
        showGuideImage(imageUris.get(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called, so the activity never starts tracking the back key and does not
            // finish when the key is pressed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initPresenter() {
        // findViewById needs the layout from getLayoutId to be in place already when initPresenter
        // runs.
        guidePageView = (GuidePageView) findViewById(R.id.guide_page_guide_page_view);
        guidePageView.setGuidePageListener(this);
        guidePageView.setActivity(this);
        loadGuideImages();
    }

}
