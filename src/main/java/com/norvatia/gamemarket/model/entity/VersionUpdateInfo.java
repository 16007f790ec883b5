package com.norvatia.gamemarket.model.entity;

/**
 * The newest app version the server offers: its version code and name, the APK's url, lowercase
 * md5 and size in bytes, the text shown to the user and whether the update is forced.
 */
public class VersionUpdateInfo {

    private int appVerCode;

    private String appVerName;

    private String apkUrl;

    private String apkMd5;

    private long appSize;

    private String content;

    private boolean forceUpdate;

    public int getAppVerCode() {
        return appVerCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getContent() {
        return content;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
