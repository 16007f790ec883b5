/*
 * Event object carrying a text message about a change to locally installed apps; the message is
 * set once and never changed.
 */
package com.norvatia.gamemarket.model.eventbus;

/**
 * =======================================
 * Description: 本地应用状态改变事件
 * ========================================
 */
public class LocalGameChangeEventMessage {
    private String message;
    public LocalGameChangeEventMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
}
