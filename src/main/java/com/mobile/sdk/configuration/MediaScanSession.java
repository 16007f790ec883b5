/*
 * Feeds a list of paths to one MediaScannerConnection one at a time. Each completed scan triggers
 * the next, and the connection is dropped after the last.
 */
package com.mobile.sdk.configuration;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanSession implements MediaScannerConnection.MediaScannerConnectionClient {
    public Context context;
    final String[] paths;
    final String[] mimeTypes;
    MediaScannerConnection.OnScanCompletedListener completionListener;
    MediaScannerConnection connection;
    int index;
    ScanFinishListener finishListener;

    MediaScanSession(String[] filePaths, String[] filtertypes, MediaScannerConnection.OnScanCompletedListener listener) {
        paths = filePaths;
        mimeTypes = filtertypes;
        completionListener = listener;
    }

    /**
     * The index advances after each request. With three paths the calls scan 0, 1 and 2, and the
     * fourth call disconnects and clears the listener and context.
     */
    void scanNext() {
        if (index >= paths.length) {
            connection.disconnect();
            completionListener = null;
            context= null;
            Log.d("","scan file disconnect");
            return;
        }

        String path = paths[index];
        // A non-null mimeTypes array must be at least as long as paths, since it is read at the
        // same index.
        String mimeType = mimeTypes != null ? mimeTypes[index] : null;
        connection.scanFile(path, mimeType);
        index++;
    }

    @Override
    public void onMediaScannerConnected() {
        scanNext();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (completionListener != null) {
            completionListener.onScanCompleted(path, uri);
        }
        scanNext();
    }

    public void setScanFinishListener(ScanFinishListener finishListener) {
        this.finishListener=finishListener;
    }
}
