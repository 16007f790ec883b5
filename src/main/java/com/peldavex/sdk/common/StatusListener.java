/*
 * Callback for renderer readiness, or an error with a numeric state and a description.
 */
package com.peldavex.sdk.common;

public interface StatusListener {

    void onReady();

    void onError(int state, String statusDescription);

}
