/*
 * Abstract base for popup list adapters that gives subclasses shared helpers: deleting a
 * downloaded APK file, starting an app uninstall, and asking the server to remove a download
 * history entry. It also stores a popup type, set from outside and 0 by default, and a
 * PopupListener with a single onConfirm callback.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.utils.CacheCleaner;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.ToastUtils;

public abstract class PopupGameAdapter extends BaseAdapter {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    protected PopupListener listener;
    protected int popupType = 0;

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    /**
     * Deletes the download directory path plus apkName plus ".apk", but only when the name is
     * non-empty and FileUtils.hasApk reports the file. It then shows a long toast of the title
     * followed by the success string; otherwise it does nothing and shows no message.
     */
    protected void deleteDownloadedApk(Context context, String title, String version, String apkName) {
        if (!TextUtils.isEmpty(apkName)) {
            if (FileUtils.hasApk(apkName)) {
                CacheCleaner.deleteFile(FileUtils.getDownloadDir() + apkName + ".apk");
                ToastUtils.getInstance().showLong(title + context.getString(R.string.my_game_clear_package_success));
            }
        }
    }

    /**
     * Starts uninstalling pkgName through PackageUtils.uninstallApp; a null context makes it
     * return without action.
     */
    protected void openPage(Context context, String pkgName) {
        if (context == null) return;
        PackageUtils.uninstallApp(context, pkgName);
    }

    /**
     * Creates a new presenter on each call and sends a delete request built by RequestLogic for
     * the package; the result is not handled here.
     */
    protected void deleteDownloadHistory(String appPkg) {
        MyGamesPresenter presenter = new MyGamesPresenter();
        presenter.delDownloadHis(
                RequestLogic.getDeleteDownloadHistoryRequest(appPkg));
    }


    public PopupListener getListener() {
        return listener;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public interface PopupListener {
        void onConfirm();
    }
}
