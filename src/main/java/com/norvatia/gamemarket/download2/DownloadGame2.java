/*
 * DBFlow model of a download row, plus static helpers that query the table: queryPending finds
 * downloads still to be resumed, loadActiveDownloads refreshes a shared in-memory list, and
 * deleteByPkg drops rows. Instances are stored through saveOrUpdate, which chooses insert or
 * update by checking whether the row's download URL is already stored. Several getters return the
 * same field under different names.
 */
package com.norvatia.gamemarket.download2;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored state of one game download, in the `download_game` table keyed by its download URL.
 * status takes the DownloadTask.STATE_* codes; manual is 1 when the user paused it; extra holds
 * the game as JSON.
 */
public class DownloadGame2 extends BaseModel {

    /**
     * The downloads last read by loadActiveDownloads.
     */
    private static volatile List<DownloadGame2> cachedDownloads = new ArrayList<>();

    private String appPkg;
    /**
     * Primary key of the row, so two downloads with the same URL are one row.
     */
    private String downloadUrl;
    private String fileMd5;
    private long fileSize;
    /**
     * Bytes stored so far, compared against fileSize to get the percentage.
     */
    private long currentDownloadSize;
    private int status;
    private int manual;
    private String extra;

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentDownloadSize() {
        return currentDownloadSize;
    }

    public void setCurrentDownloadSize(long currentDownloadSize) {
        this.currentDownloadSize = currentDownloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getManual() {
        return manual;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * No-argument form that DownloadGame2Adapter.newInstance uses to build instances from rows.
     */
    public DownloadGame2() {
    }

    /**
     * Leaves status and currentDownloadSize at 0, so a new download starts with nothing
     * downloaded.
     */
    public DownloadGame2(String appPkg, String downloadUrl, String fileMd5, long fileSize, int manual, String extra) {
        this.appPkg = appPkg;
        this.downloadUrl = downloadUrl;
        this.fileMd5 = fileMd5;
        this.fileSize = fileSize;
        this.manual = manual;
        this.extra = extra;
    }

    public String getPkg() {
        return appPkg;
    }

    public String getPackageName() {
        return appPkg;
    }

    public int getState() {
        return status;
    }

    public long getDownloadedSize() {
        return currentDownloadSize;
    }

    public long getTotalSize() {
        return currentDownloadSize;
    }

    /**
     * The percentage downloaded, 0 while the size is unknown.
     */
    public int getProgressPercent() {
        // Multiplies before dividing, in long arithmetic, so 512 of 2048 bytes gives 51200 / 2048
        // = 25 rather than 0. The result is truncated, so 2047 of 2048 gives 99.
        return fileSize > 0 ? (int) (currentDownloadSize * 100 / fileSize) : 0;
    }

    public int getProgress() {
        return getProgressPercent();
    }

    public void saveOrUpdate() {
        // exists looks the row up by downloadUrl, so a changed URL saves a new row and leaves the
        // old one in place.
        if (exists()) {
            update();
        } else {
            save();
        }
    }

    /**
     * Downloads not complete (5) or cancelled (7), from which DownloadService rebuilds its tasks.
     */
    public static List<DownloadGame2> queryPending() {
        // Includes paused and failed downloads; only statuses 5 and 7 are left out.
        return new Select().from(DownloadGame2.class)
                .where(DownloadGame2Adapter.STATUS.notEq(5))
                .and(DownloadGame2Adapter.STATUS.notEq(7)).queryList();
    }

    /**
     * Rereads the stored downloads, except cancelled (7) ones, into the list getCachedDownloads returns.
     */
    public static void loadActiveDownloads() {
        // Queries the database on the calling thread, and the result replaces the old list in a
        // single write.
        cachedDownloads = new Select().from(DownloadGame2.class)
                .where(DownloadGame2Adapter.STATUS.notEq(7)).queryList();
    }

    public static List<DownloadGame2> getCachedDownloads() {
        return cachedDownloads;
    }

    public static void deleteByPkg(String pkg) {
        // Removes every row of the package, whatever its URL, since the key is the URL and one
        // package can have several rows.
        new Delete().from(DownloadGame2.class).where(DownloadGame2Adapter.APP_PKG.eq(pkg)).execute();
    }
}
