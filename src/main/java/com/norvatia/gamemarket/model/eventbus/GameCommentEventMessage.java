package com.norvatia.gamemarket.model.eventbus;

/**
 * =======================================
 * Description: 游戏评论事件
 * ========================================
 */
public class GameCommentEventMessage {
}
