/*
 * Callback that delivers one command string to its listener.
 */
package com.norvatia.gamemarket.listener;

/**
 * 命令回调接口
 */
public interface CommandListener {
    void onCommandCall(String command);
}
