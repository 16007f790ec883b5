/*
 * Plain holder with one public field and no logic; whoever keeps the reference sees each record
 * the task stores there.
 */
package com.norvatia.gamemarket.download2;

/**
 * A row that shows a download. The task puts its current record into downloadGame before it
 * tells the row's listener of a change.
 */
public class DownloadGameHolder {
    public DownloadGame2 downloadGame;
}
