/*
 * Keeps a snapshot of installed packages in a public static list that init and refresh replace
 * wholesale from the PackageManager of GameApplication.instance. isInstalledPackage and
 * checkNeedUpdate read only that snapshot, so they stay stale until refresh runs after an install
 * or removal. The other methods hand intents to the system to install, launch or remove apps, read
 * an APK's package, list home apps, check the overlay app-op and total the cache folders.
 */
package com.norvatia.gamemarket.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.NewGameDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device, read once at start (init) and again after an install or
 * removal (refresh), and the installer and launcher look-ups the services use.
 */
public class PackageUtils {

    /**
     * Empty until init runs, so lookups before that find nothing installed. refresh assigns a new
     * list rather than changing this one, so a reader already looping over the old list is not
     * disturbed.
     */
    public static List<PackageInfo> installedPackages = new ArrayList<>();

    public static void init() {
        refresh();
    }

    public static void refresh() {
        // Flags 0 returns the basic fields, including packageName and versionCode, which is all
        // the lookups here read.
        installedPackages = GameApplication.instance.getPackageManager().getInstalledPackages(0);
    }

    public static List<PackageInfo> getInstalledPackages2() {
        return installedPackages;
    }

    public static boolean isInstalledPackage(String packageName) {
        for (PackageInfo info : installedPackages) {
            // Linear scan; a null packageName returns false, since equals(null) is false.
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
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setDataAndType is used because setData and setType each clear the other; the archive
        // MIME type is what routes the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The packages of the home screens (launchers) on the device.
     */
    public static List<String> getLauncherPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Each home activity adds its package, so a package with two home activities appears
        // twice; a device with none gives an empty list.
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
            // Reflection reaches checkOp with an int op code; any failure, including a missing
            // method or a null service, ends in the catch and returns false. Outside an incoming
            // binder call, getCallingUid returns this process's own uid.
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            // Comparing from the boxed constant avoids a NullPointerException when invoke returns
            // null; every other mode counts as denied.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the package's launcher activity; nothing happens when it is not installed. */
    public static void launchIfInstalled(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The package inside the APK file at apkPath, or null when it cannot be read. */
    public static PackageInfo loadApkInfo(String apkPath, Context context) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /** Marks the game as needing an update when an older version of it is installed. */
    public static void checkNeedUpdate(NewGameDetail gameDetail) {
        for (PackageInfo info : installedPackages) {
            // Every matching entry is checked, and the flag is only ever set to true, so a detail
            // already marked stays marked. Example: installed versionCode 12 against 15 marks an
            // update; 15 or more does not.
            if (info.packageName.equals(gameDetail.getAppPkg()) && info.versionCode < gameDetail.getAppVerCode()) {
                gameDetail.setNeedUpdate(true);
            }
        }
    }

    /** Asks the system to remove the package. */
    public static void uninstallApp(Context context, String packageName) {
        // The system shows its own confirmation, so the removal may not happen.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Size of what the settings' "clear cache" removes (the app's file and image directories and
     * its internal and external caches), as FileUtils.formatFileSize writes it.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getFileDir and getImageDir create their folders when missing, so measuring also creates
        // them. getExternalCacheDir can be null without external storage, which folderSize counts
        // as 0.
        long size = folderSize(new File(FileUtils.getFileDir())) + folderSize(new File(FileUtils.getImageDir()))
                + folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return FileUtils.formatFileSize(size);
    }

    private static long folderSize(File file) {
        // Sums file lengths through the tree; directory entries add nothing themselves, and a
        // folder that cannot be listed counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
