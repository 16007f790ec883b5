/*
 * Callback pair for an SDK download, giving either one error code or success.
 */
package com.peldavex.sdk.common.callback;

/**
 * Result of an SDK download. Error codes: 1 no id given, 2 no server gave a usable file, 3 the
 * request could not be made.
 */
public interface DownloadListener {
    void onError(int code);

    void onSuccess();
}
