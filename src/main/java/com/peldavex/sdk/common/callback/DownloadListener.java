package com.peldavex.sdk.common.callback;

/**
 * Result of LdcDownloader.download. Codes: 1 empty id, 2 no URL gave a bitmap, 3 exception.
 */
public interface DownloadListener {

    void onError(int code);

    void onSuccess();
}
