package com.norvatia.gamemarket.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;

import com.norvatia.gamemarket.GameApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device, read once at start (init) and again after an install or
 * removal (refresh), and the installer and launcher look-ups the services use.
 */
public class PackageUtils {

    public static List<PackageInfo> installedPackages = new ArrayList<>();

    public static void init() {
        refresh();
    }

    public static void refresh() {
        installedPackages = GameApplication.instance.getPackageManager().getInstalledPackages(0);
    }

    public static List<PackageInfo> getInstalledPackages2() {
        return installedPackages;
    }

    public static boolean isInstalledPackage(String packageName) {
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the system installer to install the APK at apkPath.
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The packages of the home screens (launchers) on the device.
     */
    public static List<String> getLauncherPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(info.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Whether this app may draw over other apps, from the app-op SYSTEM_ALERT_WINDOW (24), for
     * API 19 to 22 where Settings.canDrawOverlays does not exist.
     */
    public static boolean hasOverlayPermission(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            return false;
        }
    }
}
