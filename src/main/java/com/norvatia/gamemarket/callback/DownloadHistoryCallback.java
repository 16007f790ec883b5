/*
 * Receives the results of two download-history operations: the list of downloaded games that was
 * fetched, and the server's response after history entries are deleted.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.DownloadGameResponse;

public interface DownloadHistoryCallback {

    /**
     * 下载历史记录回调
     */
    void onGetDownloadGameHistory(DownloadGameResponse response);


    /**
     * 删除历史记录回调
     */
    void onDeleteDownloadGameHistory(CommonResponse response);
}
