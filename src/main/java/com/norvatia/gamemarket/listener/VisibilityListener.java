/*
 * Callback that is told when something is shown or hidden.
 */
package com.norvatia.gamemarket.listener;

public interface VisibilityListener {
    void onShow();

    void onHide();
}
