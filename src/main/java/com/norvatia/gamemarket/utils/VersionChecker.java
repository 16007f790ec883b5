/*
 * Runs a version check and turns the server's answer into one of three dialog states: up to date,
 * forced update or optional update. onVersionUpdate records whether the check is silent and sends
 * the request through VersionPresenter, which answers through versionUpdate. That method stores
 * the result in info, which onOk later reads to build the download intent. The dialog is created
 * lazily on first use and then reused, with this object as its listener, so repeated checks share
 * one dialog.
 */
package com.norvatia.gamemarket.utils;

import android.app.Activity;
import android.content.Intent;

import com.norvatia.gamemarket.callback.DataLoadCallback;
import com.norvatia.gamemarket.callback.VersionUpdateCallback;
import com.norvatia.gamemarket.download.VersionUpdateService;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.VersionUpdateInfo;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;
import com.norvatia.gamemarket.presenter.history.VersionPresenter;
import com.norvatia.gamemarket.view.view.VersionUpdateDialog;

/**
 * Asks the server for the newest version and, when it is newer than the installed one, offers it
 * in a VersionUpdateDialog; accepting starts VersionUpdateService, which downloads and installs it.
 */
public class VersionChecker implements VersionUpdateCallback, DataLoadCallback,
        VersionUpdateDialog.VersionUpdateActionListener {

    private final Activity activity;

    /**
     * Attached to this object in the constructor, so the response arrives in versionUpdate.
     */
    private final VersionPresenter presenter = new VersionPresenter();

    private VersionUpdateDialog dialog;

    private VersionUpdateInfo info;

    /**
     * A silent check shows nothing when the app is up to date.
     */
    private boolean silent;

    public VersionChecker(Activity activity) {
        this.activity = activity;
        presenter.attach(this);
    }

    public void onVersionUpdate(boolean silent) {
        // Set before the request goes out, because versionUpdate reads it only when the answer
        // arrives.
        this.silent = silent;
        presenter.versionUpdate(RequestLogic.getBaseRequest());
    }

    @Override
    public void versionUpdate(VersionUpdateResponse response) {
        // A failed response is handled like an up-to-date one: info becomes null, and only a
        // non-silent check tells the user.
        info = response.isSuccess() ? response.getResult() : null;
        // Only a strictly higher server version code counts as an update; an equal code takes the
        // up-to-date branch.
        if (info == null || info.getVersionCode() <= AppVersionUtils.getVersionCode(activity)) {
            if (!silent) {
                getDialog().showUpToDate();
            }
        } else if (info.isForce()) {
            getDialog().forceUpdateShow(info.getContent());
        } else {
            getDialog().hideConfirmBtn(info.getContent());
        }
    }

    private VersionUpdateDialog getDialog() {
        // Built once and kept; later checks reuse the same dialog and listener.
        if (dialog == null) {
            dialog = new VersionUpdateDialog(activity);
            dialog.setVersionUpdateActionListener(this);
        }
        return dialog;
    }

    @Override
    public void onOk() {
        Intent intent = new Intent(activity, VersionUpdateService.class);
        intent.putExtra("intent_key_game_url", info.getApkUrl());
        intent.putExtra("intent_key_game_file_md5", info.getApkMd5());
        // The size is turned into a string before it goes into the intent, next to the URL and MD5
        // extras.
        intent.putExtra("intent_key_game_size", String.valueOf(info.getApkSize()));
        activity.startService(intent);
        // A forced update leaves the dialog on screen after the download starts; an optional one
        // closes it.
        if (!info.isForce()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }

    @Override
    public void onInstall() {
    }

    @Override
    public void onLoadDataSuccess(BaseResponse response) {
    }

    @Override
    public void onLoadDataFailure(Throwable t) {
    }
}
