package com.norvatia.gamemarket.callback;

/**
 * Forwards window focus changes; false means focus was lost.
 */
public interface WindowFocusCallback {

    /**
     * 窗口的焦点发生了改变
     *
     * @param hasFocus true: 有焦点
     */
    void onWindowFocusChanged(boolean hasFocus);
}
