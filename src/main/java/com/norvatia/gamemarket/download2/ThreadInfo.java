/*
 * Holds one database row describing a slice of a download: a thread number, the URL, the start and
 * end byte positions and the bytes finished so far. Rows are fetched and removed in bulk by URL,
 * and single rows are written through saveOrUpdate, with ThreadInfoAdapter doing the table
 * mapping.
 */
package com.norvatia.gamemarket.download2;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class ThreadInfo extends BaseModel {

    /**
     * Auto-increment primary key; it stays 0 until the first insert, and the adapter's exists
     * check treats that as not yet stored.
     */
    private int id;

    private int threadId;
    private String downloadUrl;
    /**
     * Byte offsets and lengths are int, so no value above 2147483647 can be held.
     */
    private int startPosition;
    private int endPosition;
    private int finishedLength;

    public ThreadInfo() {

    }

    public ThreadInfo(int threadId, String downloadUrl, int startPosition, int endPosition, int finishedLength) {
        this.threadId = threadId;
        this.downloadUrl = downloadUrl;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.finishedLength = finishedLength;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public int getFinishedLength() {
        return finishedLength;
    }

    public void setFinishedLength(int finishedLength) {
        this.finishedLength = finishedLength;
    }


    /**
     * Returns every row whose URL matches exactly, across all thread numbers.
     */
    public static List<ThreadInfo> queryByUrl(String url) {
        List<ThreadInfo> results = new Select()
                .from(ThreadInfo.class).where(ThreadInfoAdapter.DOWNLOAD_URL.eq(url))
                .queryList();
        return results;
    }

    /**
     * Removes every row for the URL in one statement.
     */
    public static void deleteItemByUrl(String url ) {
        new Delete()
                .from(ThreadInfo.class)
                .where(ThreadInfoAdapter.DOWNLOAD_URL.eq(url))
                .execute();
    }

    /**
     * Inserts when the row is absent, e.g. while id is still 0, so that a new id is assigned;
     * otherwise it updates the row with the same id in place.
     */
    public void saveOrUpdate() {
        if (exists()) {
            update();
        } else {
            save();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ThreadInfo{");
        sb.append("threadId = ").append(threadId);
        sb.append(", downloadUrl = '").append(downloadUrl).append('\'');
        sb.append(", startPosition = ").append(startPosition);
        sb.append(", endPosition =").append(endPosition);
        sb.append(", finishedLength = ").append(finishedLength);
        sb.append('}');
        return sb.toString();
    }
}
