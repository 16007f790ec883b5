/*
 * Callback for the end of a media scan; MediaScanner implements it.
 */
package com.mobile.sdk.configuration;

public interface ScanFinishListener {
    public void onScanFinished();
}
