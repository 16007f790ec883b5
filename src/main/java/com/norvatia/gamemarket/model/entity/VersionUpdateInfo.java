/*
 * Read-only view of an update offer: with no setters, its values arrive only through reflection
 * such as JSON parsing, and isForce turns the int flag into a boolean.
 */
package com.norvatia.gamemarket.model.entity;

/**
 * The newest app version the server offers: its version code and name, the APK's url, lowercase
 * md5 and size in bytes, the text shown to the user, and isForce 1 when the update is forced.
 */
public class VersionUpdateInfo {

    private int versionCode;

    private String versionName;

    private String apkUrl;

    private String apkMd5;

    private long apkSize;

    private String content;

    private int isForce;

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        // Only exactly 1 counts; 0, 2 or a field left at its default 0 all mean the update is
        // optional.
        return isForce == 1;
    }
}
