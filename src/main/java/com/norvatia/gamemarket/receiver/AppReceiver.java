/*
 * Handles system broadcasts for package installs, replacements and removals. The package name
 * comes from the intent's data URI. An install clears that package's download record, can delete
 * its downloaded APK, and refreshes the package and download state. A removal refreshes the
 * package state, and a replacement is only logged. After each broadcast, whatever its action or
 * context, a LocalGameChangeEventMessage is posted on the default EventBus so that subscribers can
 * reload local app data.
 */
package com.norvatia.gamemarket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.model.eventbus.LocalGameChangeEventMessage;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用安装广播接收器
 */
public class AppReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            // PACKAGE_ADDED     包被安装
            // PACKAGE_REPLACED  包被替换
            // PACKAGE_REMOVED   包被移除
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // 接受安装广播
                String packageName = intent.getData().getSchemeSpecificPart();
                JLog.d(TAG, "--------安装成功--->" + packageName);
                // An empty or null name skips cleanup, but the EventBus post below still runs.
                if (!TextUtils.isEmpty(packageName)) {
                    cleanupInstalledPackage(context, packageName);
                }
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                // 接收替换广播
                String packageName = intent.getData().getSchemeSpecificPart();
                // A replacement is only logged, and no cleanup or refresh is done for it.
                JLog.d(TAG, "--------替换成功--->" + packageName);

            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                // 接受卸载广播
                String packageName = intent.getData().getSchemeSpecificPart();
                JLog.d(TAG, "--------卸载成功--->" + packageName);
                onPackageUninstalled(context, packageName);
            }
        }
        //更新本地APP事件
        EventBus.getDefault().post(new LocalGameChangeEventMessage("更新本地APP"));
    }

    /**
     * Runs in this order: drop the download record, optionally delete the APK, then refresh the
     * installed-package state and reload active downloads, so the reload sees the record already
     * removed.
     */
    public void cleanupInstalledPackage(Context context, String packageName){
        DownloadGame2.deleteByPkg(packageName);

        // Delete downloaded apk file.
        boolean deleteAfterAuto = PreferenceUtils.getBooleanWithDefault(context, "download_after_auto_delete", false);
        if (deleteAfterAuto) {
            DownloadGame dg = DownloadGame.loadDownloadGameByPkg(packageName);
            // If no DownloadGame is stored for this package, no file is deleted, but the refresh
            // steps still run.
            if (dg != null) {
                String customDownloadPath = PreferenceUtils.getString2(GameApplication.instance, "download_path");
                // An empty custom download path falls back to the default download directory.
                if (TextUtils.isEmpty(customDownloadPath)) {
                    customDownloadPath = FileUtils.getDefaultDownloadPath();
                }
                // Downloaded APKs are named by their MD5, for example a game with md5 abc is
                // looked up as <path>/abc.apk.
                File dfile = new File(customDownloadPath, dg.getApkMd5() + ".apk");
                if (dfile.exists()) {
                    dfile.delete();
                }
            }
        }

        PackageUtils.refresh();
        DownloadGame2.loadActiveDownloads();
    }

    /**
     * Only refreshes the installed-package state; download records are left unchanged.
     */
    public void onPackageUninstalled(Context context, String packageName){
        PackageUtils.refresh();
    }
}
