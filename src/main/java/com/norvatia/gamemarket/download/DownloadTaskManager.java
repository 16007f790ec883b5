/*
 * Stops both download systems at once; clearTasks always returns true.
 */
package com.norvatia.gamemarket.download;

import com.norvatia.gamemarket.service.DownloadService;

/**
 * Stops the downloads held in memory once their stored rows have been cleared (SettingsFragment's
 * "clear cache"): the older DownloadManager's tasks are cancelled, DownloadService's paused.
 */
public class DownloadTaskManager {

    public boolean clearTasks() {
        DownloadManager.getInstance().cancelAllTasks();
        // DownloadService is paused only when getInstance returns an instance.
        if (DownloadService.getInstance() != null) {
            DownloadService.getInstance().pauseAll();
        }
        return true;
    }
}
