/*
 * Splits a download's updates into two callbacks: progress numbers go to onItemSelected and status
 * codes to onItemDismissed, both handing back the tag given at registration.
 */
package com.norvatia.gamemarket.download2;

/**
 * Told of a download's progress and status changes; tag is what the listener was registered with
 * (a list row's DownloadGameHolder, for instance).
 */
public interface ItemActionListener {
    void onItemSelected(Object tag, int progress);

    void onItemDismissed(Object tag, int status);
}
