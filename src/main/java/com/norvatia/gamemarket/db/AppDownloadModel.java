/*
 * DBFlow model of one download of the older download manager. It has plain fields with getters and
 * setters, plus updateStatus, which changes the status and writes the row at once. DownloadTask
 * keeps totalSize current as bytes arrive and uses it as the offset to resume from.
 */
package com.norvatia.gamemarket.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A download of the older download manager, in the `game_download` table keyed by its url.
 * fileSize is the whole file, totalSize the bytes downloaded so far.
 */
public class AppDownloadModel extends BaseModel {

    private String appName;
    private Long userId;
    private String appPkg;
    private String fileName;
    /**
     * The address that DownloadTask requests.
     */
    private String url;
    /**
     * Directory part only; the local file is savePath joined with fileName.
     */
    private String savePath;
    private String md5;
    private long fileSize;
    /**
     * Byte offset of the next write. DownloadTask sends it in its Range header and resets it to 0
     * when the file is gone or when the server ignores the range.
     */
    private long totalSize;
    /**
     * DownloadTask changes it only through updateStatus, so every state change reaches the
     * database immediately.
     */
    private int status;
    private String iconUrl;
    private String startTime;
    private String endTime;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Sets the status and stores it.
     */
    public void updateStatus(int status) {
        this.status = status;
        // DBFlow's update rewrites the whole row found by its key, so any other field changed
        // since the last save is stored along with the status.
        update();
    }
}
