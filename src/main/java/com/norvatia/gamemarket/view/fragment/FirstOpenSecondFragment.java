/*
 * Shows the second first-open page, whose two tappable areas either open the 3D experience in the
 * host FirstOpenActivity or jump to the start screen and close that activity. bindDataToView
 * caches the host activity and fills the two spaced labels, so it must run before any click or
 * orientation callback uses the activity field. Orientation decides the rest: turning to landscape
 * while this page is visible opens the 3D experience automatically, and turning to portrait sends
 * the host back to its first page.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.FirstOpenActivity;
import com.norvatia.gamemarket.view.view.ChangeTextSpaceView;

public class FirstOpenSecondFragment extends BaseFragment {
    @BindView(R.id.tv_player)
    ChangeTextSpaceView tvPlayer;
    @BindView(R.id.tv_go)
    ChangeTextSpaceView tvGo;
    private FirstOpenActivity activity;
    @BindView(R.id.img_player)
    ImageView imgPlayer;

    /**
     * Remembers the last visibility report, because onConfigurationChanged receives no visibility
     * flag of its own.
     */
    private boolean visibleToUser = false;

    @OnClick({R.id.img_player, R.id.ll_player})
    void onMiddlePlayerClick() {
        activity.showExperience3D();
    }

    @OnClick(R.id.ll_go)
    void onGoClick() {
        PageNavigator.jumpToStartActivity(activity);
        // Finishing after the jump keeps Back from returning to the first-open screens.
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_first_open_second;
    }

    @Override
    public void bindDataToView(View view) {
        activity = (FirstOpenActivity) getActivity();
        tvPlayer.setText(getString(R.string.h_player), TextView.BufferType.NORMAL);
        tvPlayer.setSpacing(6f);
        tvGo.setText(getString(R.string.go_home), TextView.BufferType.NORMAL);
        tvGo.setSpacing(3f);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onMiddlePlayerClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (visibleToUser) {
                onMiddlePlayerClick();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.showFirstPage();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
