package com.norvatia.gamemarket.model.eventbus;

/**
 * =======================================
 * Description: 游戏详情下载完成消息
 * ========================================
 */
public class GameDetailDownloadFinishedMessage {
}
