/*
 * Worker thread that makes one WeaveConfigFetcher.requestWeaveCodes call and reports any exception
 * to the listener as "network error". It then clears the shared fetching flag.
 */
package com.peldavex.sdk.video.weave;

final class FetchThread extends Thread {
    final WeaveConfigFetcher owner;

    FetchThread(WeaveConfigFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.requestWeaveCodes();
        } catch (Exception e) {
            e.printStackTrace();
            if (owner.listener != null) {
                owner.listener.onError("network error");
            }
        }
        // Cleared after both success and failure, so a later refresh can start a new fetch.
        WeaveConfigFetcher.fetching = false;
    }
}
